/*
 * Empty package-private root of the io.files helper class chain.
 */
package io.files;

abstract class IoRoot {
	
}
