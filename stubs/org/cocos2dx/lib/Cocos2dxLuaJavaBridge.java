// Stand-in for the Cocos2d-x Lua bridge and the game's Lua scripts behind it: each call is logged
// and kept, as {function, value}, where the launcher and the tests read what Lua received.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {

    public static final List<String[]> calls = new CopyOnWriteArrayList<>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Lua", luaFunctionName + "(" + value + ")");
        System.out.println("Lua <- " + luaFunctionName + "(" + value + ")");
        calls.add(new String[] {luaFunctionName, value});
        return 0;
    }
}
