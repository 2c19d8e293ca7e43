/*
 * A TreeMap from a string key to a list of float values.
 */
package com.syrotix.baou.bean.edf;

import java.util.List;
import java.util.TreeMap;

public class EDFDataRecord extends TreeMap<String, List<Float>>{
}
