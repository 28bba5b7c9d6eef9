/*
 * Unchecked exception for a file that could not be opened, keeping its name apart from the
 * message.
 */
package com.fenbemex.libs.image.exceptions;

import libs.StringHelper;

public class CantOpenFileException extends RuntimeException {
  private String fileName;

  public CantOpenFileException(String fileName) {
    super(StringHelper.concatTwo("Can't open file ", fileName));
    this.fileName = fileName;
  }

  public String getFileName() {
    return this.fileName;
  }
}
