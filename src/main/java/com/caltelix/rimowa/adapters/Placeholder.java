/*
 * Declares an empty package-private class with no members.
 */
package com.caltelix.rimowa.adapters;

class Placeholder {
}
