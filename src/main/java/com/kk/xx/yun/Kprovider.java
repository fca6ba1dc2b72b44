/*
 * Declares an unchanged FileProvider subclass under this package's name.
 */
package com.kk.xx.yun;

import android.support.v4.content.FileProvider;

public class Kprovider extends FileProvider {
}
