/*
 * Generic callback contract: an implementer receives one value of type T through excuteView.
 */
package com.talravel.paper.view;

public interface NotifyView<T> {
	public void excuteView(T t);
}
