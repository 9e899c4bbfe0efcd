// Stand-in for the LG U+ in-app library's item use information, which the project does not read.
package com.feelingk.lguiab.vo;

public class UseItemInfo {
}
