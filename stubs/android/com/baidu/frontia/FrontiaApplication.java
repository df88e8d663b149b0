// Stand-in for the push kit's Application base class, which no registry serves: a plain
// android.app.Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
