package ms.imfusion.collection;

import java.util.Vector;

import ms.imfusion.model.MModel;

/**
 * A list of cached models that can also be searched by model id.
 */
public class MModelVector<E> extends Vector<E> {

	public MModelVector() {
	}

	/** The first element whose model id is the given id, or null. */
	public synchronized E getElement(String id) {
		if (id == null) {
			return null;
		}
		for (int i = 0; i < size(); i++) {
			E element = get(i);
			if (element instanceof MModel && id.equals(((MModel) element).id)) {
				return element;
			}
		}
		return null;
	}

	/** Whether a model with the given id is in the list. */
	public synchronized boolean containsKey(String id) {
		return getElement(id) != null;
	}

	/**
	 * Removes the element equal to the given text, else the model with that id; true when one was
	 * removed.
	 */
	public synchronized boolean remove(String id) {
		if (super.remove(id)) {
			return true;
		}
		E element = getElement(id);
		return element != null && super.remove(element);
	}
}
