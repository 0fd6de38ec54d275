// Stand-in for vivo push com.vivo.push.IPushActionListener: result of a push switch (0 = success).
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
