/*
 * Adds no behaviour of its own; the size argument passes unchanged to CancelIconView's
 * constructor.
 */
package com.solnonia.login;

import android.content.Context;

/**
 * The dialogs' close button: CancelIconView under the name the game-cash dialogs use.
 */
public class CloseButtonView extends CancelIconView {

	public CloseButtonView(Context context, int size) {
		super(context, size);
	}
}
