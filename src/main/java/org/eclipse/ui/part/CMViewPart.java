/*
 * Gives views a setFocus that forwards focus to composite only once it exists and until it is
 * disposed.
 */
package org.eclipse.ui.part;

import org.eclipse.swt.widgets.Composite;

/**
 * 视图的基类，子类在 createPartControl 中创建 composite
 */
public abstract class CMViewPart extends ViewPart {
	protected Composite composite;

	@Override
	public void setFocus() {
		if (composite != null && !composite.isDisposed()) {
			composite.setFocus();
		}
	}
}
