package com.syrerio.twg.libs;

import java.io.File;

/**
 * Where the server keeps its files. The data directory is the system property
 * {@value #DATA_DIRECTORY_PROPERTY} where set, else the directory "data" under the working directory.
 */
public final class TWGEnvironment {

  /** The system property that names the data directory. */
  public static final String DATA_DIRECTORY_PROPERTY = "twg.data.dir";

  private TWGEnvironment()
  {
  }

  public static String getDataDirectory()
  {
    return System.getProperty(DATA_DIRECTORY_PROPERTY, System.getProperty("user.dir") + File.separator + "data");
  }
}
