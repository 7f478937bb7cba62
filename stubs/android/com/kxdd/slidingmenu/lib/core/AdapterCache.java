// Stand-in for the AdapterCache base class that GameHomeCache extends; it adds nothing.
package com.kxdd.slidingmenu.lib.core;

public class AdapterCache {
}
