package com.talritia.loong.ui.frm;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Friends;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.Friend;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.Widget;
import com.torberio.games.xiaojiangtencents.R;

import java.util.List;

import javax.microedition.lcdui.Graphics;

/**
 * 好友界面 (form frmFriend, container "frmFriend"): the friend, request and ignore lists of
 * Friends in three tabs, each player with his level, VIP badge and online state; a name box and Add
 * for a new friend; the chosen player's actions (friends: delete, ignore, PK, send and collect
 * stamina; requests: accept, reject, ignore; ignored: unignore). Each action is a Friends request;
 * the server's lists and replies come back through FriendsMessageHandler, which calls
 * {@link #refresh()}. A PK closes the screen: its answer is a battle, which ends on the home screen.
 * <p>
 * The game draws no text input: the name box is an Android text field (id android.R.id.edit) laid
 * over the form's txtName while the form is open.
 */
public class FrmFriend implements ContentProvider {

	/** The form's tabs, in list type order (0 friends, 1 requests, 2 ignored). */
	private static final String[] TABS = { "tabFriends", "tabRequests", "tabIgnored" };
	/** The actions of each tab, shown once a player is chosen. */
	private static final String[][] ACTIONS = {
			{ "btnDelete", "btnIgnore", "btnPk", "btnSendPower", "btnGetPower" },
			{ "btnAccept", "btnReject", "btnIgnore" },
			{ "btnUnignore" } };

	/**
	 * These colors are RGB only, with no alpha byte.
	 */
	private static final int TAB_COLOR = 0x5A3A1C;
	private static final int TAB_CHOSEN_COLOR = 0xA0702C;
	private static final int ONLINE_COLOR = 0xFFFFFF;
	private static final int OFFLINE_COLOR = 0x8A8A8A;
	/** Width of the VIP badge column (layout units). */
	private static final int BADGE_COLUMN = 74;

	/** The open friends screen, or null. */
	private static FrmFriend current;

	private final UIContainer container;
	private final ListPanel list;
	/** The list shown: 0 friends, 1 requests, 2 ignored. */
	private int listType;
	/** Id of the chosen player, -1 for none. */
	private int chosenId = -1;
	private EditText nameField;
	/** Height of the VIP badge (vip_text, held while the screen is open). */
	private final int badgeHeight;

	/** Opens the friends screen on the friend list. */
	public FrmFriend() {
		// The container name "frmFriend" is the one refresh() looks up.
		container = CommonComponent.getUIPanel().createFromFile("frmFriend", "frmFriend");
		// The height is read once. The image is released by the release hook of nameFieldOwner.
		badgeHeight = ImageManager.getImage("vip_text").getHeight();
		list = (ListPanel) container.findWidget("lstFriend");
		list.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == Event.SELECT) {
					// eventX is used as a 1-based row number, hence the -1.
					choose(rows().get(e.param.eventX - 1));
					return true;
				}
				if (e.event == Event.PAINT) {
					// PAINT is not consumed, so the event still reaches the list's other handlers.
					paintBadges(e.param.eventParam);
				}
				return false;
			}
		});
		for (int i = 0; i < TABS.length; i++) {
			final int type = i;
			onClick(TABS[i], new Runnable() {
				public void run() {
					showList(type);
				}
			});
		}
		onClick("btnAdd", new Runnable() {
			public void run() {
				// The field is created in a posted task, so it can still be null just after
				// opening. Then, as with a blank name, nothing is sent.
				String name = nameField != null ? nameField.getText().toString().trim() : "";
				if (name.length() > 0) {
					Friends.requestAddFriend(name);
				}
			}
		});
		onClick("btnAccept", new Runnable() {
			public void run() {
				Friends.requestAcceptFriend(chosenId);
			}
		});
		onClick("btnReject", new Runnable() {
			public void run() {
				Friends.requestRejectFriend(chosenId);
			}
		});
		onClick("btnDelete", new Runnable() {
			public void run() {
				// The name comes from the current rows, matched by the chosen id.
				Friends.requestDeleteFriend(chosenId, chosen().getName());
			}
		});
		onClick("btnIgnore", new Runnable() {
			public void run() {
				confirmIgnore(chosen());
			}
		});
		onClick("btnUnignore", new Runnable() {
			public void run() {
				Friends.requestIgnorePlayer(chosenId, (byte) 0, chosen().getName());
			}
		});
		onClick("btnPk", new Runnable() {
			public void run() {
				// the server answers with the PK battle, which ends on the home screen
				int id = chosenId;
				container.close();
				// The return function is set before the request goes out, so the battle the server
				// answers with ends on the home screen.
				GameFunction.getBattle().setReturnFunction(GameFunction.FUNCTION_HOME);
				Friends.requestPkFriend(id);
			}
		});
		onClick("btnSendPower", new Runnable() {
			public void run() {
				Friends.requestSendPowerFriend(chosenId);
			}
		});
		onClick("btnGetPower", new Runnable() {
			public void run() {
				Friends.requestGetPowerFriend(chosenId);
			}
		});
		// the text field and the badge go when the form is closed (Close, the back key)
		((Composite) container.findWidget("root")).addChild(new Widget("nameFieldOwner") {
			@Override
			public void release() {
				// The base release runs first, then the Android field and the badge image go with
				// the form.
				super.release();
				removeNameField();
				ImageManager.releaseImage1("vip_text");
			}
		});
		addNameField(container.findWidget("txtName"));
		// The friend list and the hidden actions are set up before the push, so the first frame
		// shows them.
		showList(0);
		CommonComponent.getUIPanel().pushUI(container);
		// current is set only once the form is pushed.
		current = this;
	}

	/** Shows the lists as Friends now holds them, if the screen is open; the choice is dropped. */
	public static void refresh() {
		FrmFriend f = current;
		// The second check skips a FrmFriend whose container is no longer the open "frmFriend".
		if (f != null && CommonComponent.getUIPanel().findUIContainer("frmFriend") == f.container) {
			f.showList(f.listType);
		}
	}

	private void onClick(String id, final Runnable action) {
		container.findWidget(id).addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				// Only CLICK is consumed, and other events pass on.
				if (e.event != Event.CLICK) {
					return false;
				}
				action.run();
				return true;
			}
		});
	}

	private void showList(int type) {
		listType = type;
		for (int i = 0; i < TABS.length; i++) {
			container.findWidget(TABS[i]).bgColor = i == type ? TAB_CHOSEN_COLOR : TAB_COLOR;
		}
		// The provider is this object, and rows() follows listType.
		list.setContentProvider(this);
		// Every showList, refresh included, drops the choice and hides all actions.
		choose(null);
	}

	/** Chooses the player (null: none) and shows the actions the list has for him. */
	private void choose(Friend f) {
		chosenId = f != null ? f.getId() : -1;
		// Everything is hidden first because btnIgnore belongs to two tabs. Showing only the
		// current tab's ids then leaves no stray button.
		for (String[] actions : ACTIONS) {
			for (String id : actions) {
				container.findWidget(id).setVisible(false);
			}
		}
		if (f != null) {
			for (String id : ACTIONS[listType]) {
				container.findWidget(id).setVisible(true);
			}
		}
	}

	private Friend chosen() {
		// This gives null when the chosen player is no longer in the shown list.
		for (Friend f : rows()) {
			if (f.getId() == chosenId) {
				return f;
			}
		}
		return null;
	}

	private void confirmIgnore(final Friend f) {
		MessageDialogue md = new MessageDialogue("",
				Utilities.getLocalizeString(R.string.Friends_pingbiconfilm, f.getName()), true,
				MessageDialogue.MSG_BUTTON_OKCANCEL, null);
		md.setButtonHandler(new MsgButtonHandler() {
			public void buttonPressed(int button) {
				if (button == MessageDialogue.MSG_BUTTON_OK) {
					// The flag is 1 to ignore and 0 (btnUnignore) to unignore.
					Friends.requestIgnorePlayer(f.getId(), (byte) 1, f.getName());
				}
			}
		});
		md.adjustPosition();
		md.open();
	}

	/** The VIP badge of each player with a VIP level, in the list's image column. */
	private void paintBadges(Graphics g) {
		List<Friend> rows = rows();
		// ROW_HEIGHT is in layout units and is converted to screen pixels.
		int rowHeight = Widget.toScreen(ListPanel.ROW_HEIGHT);
		for (int i = 0; i < rows.size(); i++) {
			int vip = rows.get(i).getVipLevel();
			if (vip > 0) {
				// Centered in the row. For example, with rowHeight 60, badgeHeight 20 and i 2, y
				// is list.getY() + 120 + 20.
				int y = list.getY() + i * rowHeight + (rowHeight - badgeHeight) / 2;
				ImageManager.drawVipLevel(g, vip, list.getX() + Widget.toScreen(6), y);
			}
		}
	}

	private List<Friend> rows() {
		// Any other listType shows the friend list.
		switch (listType) {
		case 1:
			return Friends.friendApply;
		case 2:
			return Friends.ignores;
		default:
			return Friends.friends;
		}
	}

	// ---------------------------------------------------------------- name field

	private void addNameField(final Widget box) {
		final ViewGroup main = LoongActivity.instance.getMainView();
		// Android views may only be touched on the UI thread, so the field is built in a posted
		// task.
		main.post(new Runnable() {
			public void run() {
				EditText field = new EditText(main.getContext());
				field.setId(android.R.id.edit);
				field.setSingleLine(true);
				field.setBackgroundColor(Color.TRANSPARENT);
				field.setTextColor(Color.BLACK);
				// The size is in pixels, so the typed text matches the game font's height.
				field.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.font.getHeight());
				field.setPadding(Widget.toScreen(8), 0, Widget.toScreen(8), 0);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(box.getWidth(), box.getHeight(),
						Gravity.TOP | Gravity.LEFT);
				lp.leftMargin = box.getX();
				lp.topMargin = box.getY();
				main.addView(field, lp);
				nameField = field;
			}
		});
	}

	private void removeNameField() {
		final ViewGroup main = LoongActivity.instance.getMainView();
		main.post(new Runnable() {
			public void run() {
				// Posts to the same view run in order, so this runs after the add, even when the
				// form closes at once.
				main.removeView(nameField);
				nameField = null;
			}
		});
		// current is cleared at once, not in the posted task, so refresh stops right away. The
		// check keeps a newer screen's reference.
		if (current == this) {
			current = null;
		}
	}

	// ---------------------------------------------------------------- rows of the list

	public int getColumnCount() {
		return rows().size();
	}

	public ImageSet getImage(int column) {
		return null;
	}

	public int getImageColumnWidth() {
		// This column leaves room for the badges that paintBadges draws. getImage itself gives
		// none.
		return BADGE_COLUMN;
	}

	public String getPlayerLevel(int column) {
		return Utilities.getLocalizeString(R.string.FrmFriend_level, String.valueOf(rows().get(column).getLevel()));
	}

	public String getPlayerName(int column) {
		return rows().get(column).getName();
	}

	/** Name and level. */
	public String getTitle(int column) {
		return getPlayerName(column) + "  " + getPlayerLevel(column);
	}

	/** White when online, grey when offline. */
	public int getTitleColor(int column) {
		return rows().get(column).isOnline() ? ONLINE_COLOR : OFFLINE_COLOR;
	}

	/** Online or offline. */
	public String getValue(int column) {
		return Utilities.getLocalizeString(rows().get(column).isOnline() ? R.string.FrmFriend_online
				: R.string.FrmFriend_offline);
	}
}
