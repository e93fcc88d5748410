// Stand-in server: the old account and money endpoints (account centre, passwords, name check, bank card, recharge, withdraw, more).
package standin;

class OldAccount {
	static void register(final StandInServer s) {
	}
}
