/*
 * Supplies the output stream for a path, with or without append, during extract2.
 */
package com.fenbemex.addons;

import java.io.OutputStream;

public interface Archive$OutputListener
{
    OutputStream getOutputStream(String pathString, boolean append);
}
