/*
 * Empty package-private link extending IoCore, which FileNames extends in turn.
 */
package io.files;

abstract class IoHelpers extends IoCore {
	
}
