/*
 * A Runnable whose run does nothing, usable wherever a task is required.
 */
package com.ralradex.paysdk;

final class EmptyRunnable implements Runnable {
  public final void run() {}
}
