package com.mirodex.lib.tagble;

/**
 * Abstract subclass of TagService that declares no members of its own.
 */
abstract class TagServiceBase extends TagService {
}
