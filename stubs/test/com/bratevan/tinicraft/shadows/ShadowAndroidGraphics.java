// Stand-in for the device's OpenGL ES 2.0 check, which Robolectric cannot answer: a Robolectric
// shadow of AndroidGraphics.checkGL20 that answers true, so an AndroidApplication gets through
// onCreate; its surface never draws here.
package com.bratevan.tinicraft.shadows;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
