// Stand-in server: the old loan and investment endpoints (old home, instalments, products, invest, mine, messages).
package standin;

class OldLoan {
	static void register(final StandInServer s) {
	}
}
