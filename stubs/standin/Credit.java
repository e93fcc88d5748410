// Stand-in server: the credit, repayment and personal-data endpoints of the current UI.
package standin;

class Credit {
	static void register(final StandInServer s) {
	}
}
