/*
 * Empty package-private link between IoRoot and IoHelpers in the helper chain.
 */
package io.files;

abstract class IoCore extends IoRoot {
	
}
