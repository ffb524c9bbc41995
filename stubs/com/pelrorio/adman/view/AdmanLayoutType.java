// Stand-in for the third-party ad SDK (com.pelrorio): the layouts a view factory builds.
package com.pelrorio.adman.view;

public enum AdmanLayoutType { VOICE, PORTRAIT, LANDSCAPE }
