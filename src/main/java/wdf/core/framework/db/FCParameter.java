/*
 * Collects positional SQL bind values, each with a type code, in two parallel lists that every add
 * overload and clear keep in step. It also carries flags saying whether the statement is a query
 * and whether it is read-only. Index i in get and getParameterType refers to the same parameter.
 */
package wdf.core.framework.db;

import java.util.ArrayList;
import java.util.List;

import wdf.util.FCUtilities;

/**
 * FC Database Parameters.
 */
public class FCParameter {
  private boolean isExecuteQuery = false;
  private boolean isReadOnly     = false;
  private List<Object> valueList = null;
  private List<Object> typeList  = null;

  public FCParameter() {
	valueList = new ArrayList<Object>();
    typeList  = new ArrayList<Object>();
  }

  public void add(String sval, int type) {
    add(sval, type, false);
  }

  /**
   * When tagChange is set, non-empty text first passes through FCUtilities.htmlSourcePrint; null
   * and empty strings are stored as given.
   */
  public void add(String sval, int type, boolean tagChange) {
    if (tagChange && sval != null && !sval.equals(""))
      sval = FCUtilities.htmlSourcePrint(sval);
    valueList.add(sval);
    // Type codes are stored as strings, so 12 becomes "12", and getParameterType parses them back
    // to int.
    typeList.add(type+"");
  }

  public void add(byte[] ba, int type) {
    valueList.add(ba);
    typeList.add(type+"");
  }

  public int getParameterType(int i) {
    return Integer.parseInt(typeList.get(i)+"");
  }
  
  public Object get(int i) {
    return valueList.get(i);
  }

  public int getParameterCount() {
    return valueList.size();
  }

  public void clear() {
    valueList.clear();
    typeList.clear();
  }

  public boolean isEmpty() {
    return (valueList == null) ? true : valueList.isEmpty();
  }

  public boolean isExecuteQuery() {
    return isExecuteQuery;
  }

  public void setExecuteQuery(boolean isExecuteQuery) {
    this.isExecuteQuery = isExecuteQuery;
  }

  public boolean isReadOnly() {
    return isReadOnly;
  }

  public void setReadOnly(boolean isReadOnly) {
    this.isReadOnly = isReadOnly;
  }
}
