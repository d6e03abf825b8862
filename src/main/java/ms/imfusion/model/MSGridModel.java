package ms.imfusion.model;

/**
 * An entry of the app's navigation menus: the screen (activity class) it opens.
 */
public class MSGridModel extends MModel {

	public Class actionClass;
}
