package com.parse;

// Each test creates ApplicationMain anew in the same process; Parse lets itself be set up only once
// until its plugins are reset.
public class ParseReset {
    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
