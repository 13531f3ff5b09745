/*
 * Callback for a click that receives both the key and the value of the clicked entry.
 */
package com.ixretra.electroluxinstallerapp.utility;

public interface OnKeyValueClickListener<K, V> {
    void onClick(K key, V value);
}
