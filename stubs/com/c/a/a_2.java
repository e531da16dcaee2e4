// Stand-in for the icon download manager library (not served): the default retry policy, one
// attempt and no retry.
package com.c.a;

public class a_2 {
}
