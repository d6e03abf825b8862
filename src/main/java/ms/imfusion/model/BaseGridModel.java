package ms.imfusion.model;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * A module of the app's menus (mega menu, bottom bar, profile options): its name and label, icon,
 * place (index, level, sequence, screenNumber), the extras for the screen it opens, and its child
 * modules.
 */
public class BaseGridModel extends MSGridModel {

	public String displayName;
	public int type;
	public int level;
	public int index;
	public int sequence;
	public int screenNumber;
	public int iconResourceId;
	public int updateIconResourceId;
	public boolean showUpdateIcon;
	public String menuIcon;
	public int isShortcut;
	public Bundle intentData;
	public int extraIntentInfo;
	public String modelID;
	public String modelParentID;
	public boolean hasChild;
	public ArrayList<BaseGridModel> childGridModels = new ArrayList<>();

	/** The module's key is its id as well: the menus compare ids with "Chat", "Messages", "ADVANCED_MEGA_MENU". */
	public BaseGridModel(String name) {
		this.id = name;
		this.name = name;
		this.displayName = name;
	}
}
