// Stand-in for ShareSDK's Platform: the place a text was shared to (here always the system share sheet).
package cn.sharesdk.framework;

public class Platform {
}
