/*
 * Subclasses maindecks without adding or overriding anything, so it inherits all behaviour
 * unchanged.
 */
package com.alvora.prodjlite;

import com.alvora.prodj.maindecks;

public class maindeckslite extends maindecks
{
}
