/*
 * Declares an Activity subclass that adds no members of its own.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;

public class ImportantInformationZhuanGongActivity  extends Activity {
}
