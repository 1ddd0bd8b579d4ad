/*
 * Public class in the oauth package that declares no members.
 */
package com.sy.gsx.oauth;

public class QQAuth {
}
