/*
 * Ties a check-box tree viewer to a listener, so a user's check change flows into
 * onCheckStateChanged. That method sets the whole subtree to the new state and then walks up
 * through updateParent. checkElement runs the same steps for a check made from code, since the
 * viewer's own setters do not notify check-state listeners.
 */
package com.jalsazo.measurement.presentation.util;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Keeps the check boxes of a {@link CheckboxTreeViewer} consistent: a row's state is carried down
 * to its children, and a parent shows checked, grayed or unchecked after its children.
 */
public class TreeViewerCheckStateHandler {

	private CheckboxTreeViewer treeViewer;

	public TreeViewerCheckStateHandler(CheckboxTreeViewer treeViewer) {
		this.treeViewer = treeViewer;
		treeViewer.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				onCheckStateChanged(event.getElement(), event.getChecked());
			}
		});
	}

	/**
	 * Called for each check change made by the user.
	 */
	protected void onCheckStateChanged(Object element, boolean checked) {
		// The row is now wholly checked or unchecked, so any earlier gray state must go.
		treeViewer.setGrayed(element, false);
		treeViewer.setSubtreeChecked(element, checked);
		updateParent(element);
	}

	/**
	 * Checks a row from code, the same way as a user's check.
	 */
	public void checkElement(Object element) {
		treeViewer.setGrayed(element, false);
		treeViewer.setSubtreeChecked(element, true);
		updateParent(element);
	}

	/**
	 * A parent is checked when all its children are, grayed when only some are, and unchecked when
	 * none is; its own parent follows in turn.
	 */
	private void updateParent(Object element) {
		ITreeContentProvider contentProvider = (ITreeContentProvider) treeViewer.getContentProvider();
		Object parent = contentProvider.getParent(element);
		if (parent == null) {
			return;
		}
		int checkedCount = 0;
		Object[] children = contentProvider.getChildren(parent);
		for (Object child : children) {
			if (treeViewer.getChecked(child)) {
				checkedCount++;
			}
		}
		// Clears both check and gray, which already gives the none-checked case, so only the two
		// other cases need a branch.
		treeViewer.setGrayChecked(parent, false);
		if (checkedCount == children.length) {
			treeViewer.setChecked(parent, true);
		} else if (checkedCount > 0) {
			treeViewer.setGrayChecked(parent, true);
		}
		// Climbs one level per call and stops at a root, whose parent is null.
		updateParent(parent);
	}
}
