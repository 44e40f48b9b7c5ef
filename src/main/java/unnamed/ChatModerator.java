package unnamed;

import java.util.Vector;

public final class ChatModerator {
	public Vector messages = new Vector();
	private Vector banList = new Vector();

	public final TextLayout takeSystemMessage() {
		for (int i = 0; i < this.messages.size(); ++i) {
			StringPair message = (StringPair) this.messages.elementAt(i);
			if (message.sender.equals("@SYS")) {
				this.messages.removeElementAt(i);
				TextLayout layout = new TextLayout();
				TextRenderer brown = Theme.getInstance().getFontStyle("brown");
				TextRenderer white = Theme.getInstance().getFontStyle("white");
				layout.appendText("SYSTEM: ", brown);
				// system texts are "subject|rest"; the subject is highlighted
				String subject = message.text.substring(0, message.text.indexOf('|'));
				String rest = message.text.substring(message.text.indexOf('|') + 1);
				layout.appendText(subject, white);
				layout.appendText(rest, brown);
				return layout;
			}
		}
		return null;
	}

	/**
	 * Calling it twice with the same name bans and then unbans. The notice uses "name| ..." so
	 * takeSystemMessage highlights the name.
	 */
	public final void toggleBan(String name) {
		if (name == null) {
			return;
		}
		if (this.banList.indexOf(name) == -1) {
			this.banList.addElement(name);
			this.addMessage("@SYS", new StringBuffer().append(name).append("| ADDED TO BANLIST").toString());
			return;
		}
		this.banList.removeElement(name);
		this.addMessage("@SYS", new StringBuffer().append(name).append("| REMOVED FROM BANLIST").toString());
	}

	public final boolean isBanned(String name) {
		if (name == null) {
			return false;
		}
		if (this.banList.indexOf(name) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Joins banned names with single spaces and no trailing space, for example "bob eve"; an empty
	 * list gives "".
	 */
	public final String getBanListText() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < this.banList.size(); ++i) {
			buffer.append(this.banList.elementAt(i));
			if (i != this.banList.size() - 1) {
				buffer.append(' ');
			}
		}
		return buffer.toString();
	}

	public final void addMessage(String sender, String text) {
		for (int i = 0; i < this.banList.size(); ++i) {
			if (this.banList.elementAt(i).equals(sender)) {
				return;
			}
		}
		this.messages.addElement(new StringPair(sender, text));
	}
}
