package com.solnonia.login.util;

/**
 * Logger under the name the game-cash dialogs use; the static calls resolve to Logger's own, so
 * the caller tag stays right.
 */
public class Logger2 extends Logger {
}
