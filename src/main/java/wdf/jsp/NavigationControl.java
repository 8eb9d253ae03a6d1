/*
 * Holds the state of a step-by-step page flow: parallel arrays (step names, display names, title
 * descriptions, URLs, parameters, visited flags) indexed by step position, plus the current step
 * index and a few fixed URLs. Each step-array setter calls evaluateConditions, which drops the
 * positions whose condition is false, but only from arrays whose length still equals the
 * conditions array. Moving the current step marks that step visited. Most getters catch null or
 * out-of-range errors and return null, false, true or 0 instead of throwing. A Hashtable of form
 * values travels with the flow.
 */
package wdf.jsp;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

    public class NavigationControl implements Serializable{
	public static final String SUPPLIER_WUI="swui";
	public static final String BUYER_WUI="wui";
	public static final String DYNAMIC_TRADE="dt";
	public static final String PUNCHOUT_REF="po_reg";

	
    /**
     * Shares the value "swui" with SUPPLIER_WUI, so the two constants cannot be told apart by
     * value.
     */
    public static final String CONTENT_INTG="swui";
	
    public static final String CONTENT_INTEGRATION = "ContentIntegration";

    public static final String PURCHASE_ORDER_HISTORY = "PurchaseOrderHistory";
    public static final String HISTORY_PO_SHIPPED = "HistoryPOShipped";
    public static final String HISTORY_PO_PARTIALLY_RECEIVED =
	"HistoryPOPartiallyReceived";
    public static final String HISTORY_PO_RECEIVED = "HistoryPOReceived";
    public static final String HISTORY_PO_CANCELED = "HistoryPOCanceled";
    public static final String HISTORY_PO_SHOW_ALL = "HistoryPOShowAll";

    public static final String PREF_PERSONAL_INFO="PrefPersonalInfo";
    public static final String PREF_PASSWORD="PrefPassword";
    public static final String PREF_APPROVAL_CODE="PrefApprovalCode";
    public static final String PREF_PERMISSIONS="PrefPermissions";
    public static final String PREF_DEFAULTS="PrefDefaults";
    public static final String CORP_ENTITY_MGT="CorpEntityMgt";
    public static final String ADMINISTRATION="Administration";
    
    public static final String PO_APPROVE = "POApprove";
    public static final String PO_NEEDS_ACCEPTANCE = "PONeedsAcceptance";
    public static final String PO_SHIPPING = "POShipping";
    public static final String PO_SUPPLIER_ACCEPTED = "POSupplierAccepted";
    public static final String PO_PARTIALLY_SHIPPED = "POPartiallyShipped";
    public static final String PO_SHIPPING_SHOW_ALL = "POShippingShowAll";

    public static final String INVOICE = "Invoices";
    public static final String INV_DISPUTED = "InvDisputed";
    public static final String INV_PAID = "InvPaid";
    public static final String INV_UNPAID = "InvUnpaid";
    public static final String INVOICE_ALL = "InvShowAll";
    
    public static final String SERVICE = "Service";
    public static final String SER_ADD = "SerAdd";
    public static final String SER_VIEWMOD = "SerViewModify";
    public static final String SER_SUM = "SerSummary";

    public static final String PRODUCT_CATALOG = "ProductCatalog";
    public static final String PC_ADDPRODUCT = "PCAddProduct";
    public static final String PC_SELECTCATEGORY = "PCSelectCategory";
    public static final String PC_ENTERPRODUCT = "PCEnterProduct";
    public static final String PC_COMMODITYCODE = "PCCommodityCode";
    public static final String PC_SELECTTYPE = "PCSelectType";
    public static final String PC_SELECTATTRIBUTE = "PCSelectAttribute";
    public static final String PC_SUMMARY = "PCSummary";
    public static final String PC_EDITPRODUCT = "PCEditProduct";
    public static final String PC_SELECTITEM = "PCSelectItem";
    public static final String PC_EDITITEM = "PCEditItem";
    public static final String PC_EDITTYPE = "PCEditType";
    public static final String PC_EDITATTRIBUTE = "PCEditAttribute";
    public static final String PC_ADDPRICE = "PCAddPrice";
    public static final String PC_SELECTSUPPLIER = "PCSelectSupplier";
    public static final String PC_SUPPLIERDETAILS = "PCSupplierDetails";
    public static final String PC_ENTERPRICE = "PCEnterPrice";
    public static final String PC_ENTERPRICEBREAK = "PCEnterPriceBreak";
    public static final String PC_EDITPRICE = "PCEditPrice";
    public static final String PC_VIEWPRICE = "PCViewPrice";
    public static final String PC_VIEWPRODUCT = "PCViewProduct";
    
    
    
  public static final String PRICE_ADJUSTMENT = "PriceAdjustment";
    public static final String PA_SELECTCATEGORY = "PASelectCategory";
    public static final String PA_PRICEADJUSTMENT = "PAPriceAdjustment";
    public static final String PA_TYPEATTRIBUTE = "PATypeAttribute";
    public static final String PA_SUMMARY= "PASummary";

    public static final String APPROVE = "Approve";
    
    public static final String NEEDS_APPROVAL = "NeedsMyApproval";

    public static final String HISTORY = "History";

    public static final String STORED = "Stored";
    public static final String RECEIVED = "Received";
    public static final String DENIED = "Denied";
    public static final String CANCELED = "Canceled";

    public static final String RECEIVE = "Receive";
    public static final String PARTIALLY_RECEIVED = "PartiallyReceived";

    public static final String SHIPPED = "Shipped";
    public static final String PARTIALLY_SHIPPED = "PartiallyShipped";

    /**
     * Same value as ALL_STATUS, so a lookup by value cannot tell the receive filter from the
     * status filter.
     */
    public static final String ALL_RECEIVE = "ShowAll";

    public static final String STATUS = "Status";
    
    public static final String COMPOSING = "Composing";
    public static final String SUBMITTED = "Submitted";
    public static final String APPROVED = "Approved";

    public static final String ALL_STATUS = "ShowAll";
    
    public static final String REPORTS = "Reports";
    
    public static final String LINE_ITEM_REPORTS = "LineItemReports";

    public static final String ORDER = "Order";
    
    public static final String TITLE = "Title";

    public static final String DISPLAYTITLE = "displayTitle";
    
    public static final String ADD_ITEMS="AddItems";
    
    public static final String ACCOUNTING="Accounting";
    
    public static final String SHIPPING="Shipping";
    
    public static final String BILLING="Billing";

    public static final String COMMENTS="Comments";
    
    public static final String APPROVAL_FLOW="ApprovalFlow";
    
    public static final String SUMMARY="Summary";

    public static final String CATALOG_TAB="CatalogTab";
    public static final String CATALOG="Catalog";
    public static final String NON_CATALOG="Non-Catalog";
    public static final String SERVICES="Services";

    public static final String BUSINESS_CARDS="BusinessCards";
    public static final String FORM="Form";

    public static final String PERSONAL_INFO = "PersonalInfo";
    public static final String PASSWORD = "Password";
    public static final String APPROVAL_CODE = "ApprovalCode";
    public static final String PERMISSIONS = "Permissions";
    public static final String DEFAULTS = "Defaults";

    public static final String APPROVAL_FLOW_TAB="ApprovalFlowTab";
    
    /**
     * The step fields are public, so code that assigns them directly skips the filtering and
     * visited-flag reset that the setters perform.
     */
    public String navControlName=null;
    public String [] names=null;
    public String [] titleDescriptions=null;
    public String [] displayNames=null;
    public String [] urls=null;
    public String [] parameters=null;
    /**
     * Entries start as null after resetVisitedSteps, and isStepVisited reads a null entry as
     * false.
     */
    public Boolean [] visitedSteps=null;
    /**
     * Never filtered itself, so after evaluateConditions it keeps the unfiltered positions while
     * the step arrays are shorter.
     */
    public Boolean [] conditions=null;
    public Boolean [] hrefEnables=null;
    /**
     * -1 means no step is selected; incrementCurrStep from -1 moves to step 0.
     */
    public int currStep=-1;
    public String title=null;
    /**
     * Holds the text "false" rather than a Boolean, so callers compare strings.
     */
    public String currApp="false";
    public String displayTitle=null;
    public String tocType = null;

    public String summaryURL = null;
    public String submitURL = null;
    public String exitURL = null;
    public String currMOD = null;
    /**
     * Raw Hashtable, so neither keys nor values may be null; put with a null name or value throws
     * NullPointerException, and addToHashTable does not catch it.
     */
    public Hashtable formParameters = new Hashtable();

    public void addToHashTable(String name, String value){
	formParameters.put(name,value);
    }

    public String getCurrentURL(){
	// Returns null when currStep is -1, past the end, or urls is unset, via getURL's catch blocks.
	return getURL(currStep);
    }

    public String getDisplayTitle(){
      return displayTitle;
    }

    public String getCurrApp(){
      return currApp;
    }

  public void setCurrApp(String currApp){
    this.currApp = currApp;
  }

    public String getCurrMOD(){
      return currMOD;
    }

  public void setCurrMOD(String currMOD){
    this.currMOD = currMOD;
  }

    /**
     * A missing name returns null, while a null name makes Hashtable.get throw
     * NullPointerException, which is caught and turned into the empty string.
     */
    public String getValueFromHashTable(String name){
        try{
            String value = (String)formParameters.get(name);
            return value;
        } catch (NullPointerException e) {
          return "";
        }
    }

    /**
     * Counts the names array only, so it gives 0 until setNames has been called.
     */
    public int getNumberOfSteps(){

	  try{
	      return names.length;
	  } catch( NullPointerException e ){
	      return 0;
	  }
    }

    public String getTitle(){
	return title;
    }
    
    public String getTitleDescription( int index ) {
    return titleDescriptions[index];
    }
    /**
     * An unknown step name gives index -1, and the array access then throws
     * ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public String getTitleDescription( String stepName ) {
    int index = getStepIndex(stepName);
    return titleDescriptions[index];
    }

  public String getTocType(){
    return tocType;
  }

  public void setDisplayTitle(String displayTitle){
    this.displayTitle = displayTitle;
  }

    public void setTitle( String title ) {
	this.title = title;
    }

    /**
     * Wraps backwards: with 4 steps, step 0 goes to step 3. Needs names to be set, since
     * names.length throws when it is null. From -1 it goes to -2, and the visited mark then fails
     * and is only logged.
     */
    public void decrementCurrStep(){
	if(currStep==0){
	    currStep=names.length-1;
	} else {
	    currStep--;
	}

	setCurrentStepVisited();
    }

    /**
     * Wraps forwards: with 4 steps, step 3 goes back to 0, and from the initial -1 it goes to 0.
     */
    public void incrementCurrStep(){
	if(currStep==names.length-1){
	    currStep=0;
	} else {
	    currStep++;
	}

	setCurrentStepVisited();
    }

    public String [] getNames(){
	return names;
    }

    public String [] getDisplayNames(){
	return displayNames;
    }

    public String [] getParameters(){
	return parameters;
    }

    public void setParameters(String [] parameters){
	this.parameters=parameters;
	evaluateConditions();
    }

    /**
     * Resets the visited flags before filtering, so visitedSteps is sized to the unfiltered names
     * and both arrays get filtered together when the conditions match that length.
     */
    public void setNames(String [] names){
	this.names=names;
	resetVisitedSteps();
	evaluateConditions();
    }



    public void setDisplayNames(String [] displayNames){
	this.displayNames=displayNames;
	evaluateConditions();
    }

    public Boolean getCondition( int step ) {

	try{
	    return conditions[step];
	}catch(NullPointerException e){
	    return new Boolean (false);
	} catch(ArrayIndexOutOfBoundsException e){
	    return new Boolean (false);
	}

    }

    public Boolean [] getConditions( ) {

	    return conditions;

    }

    /**
     * Setting conditions last filters every step array already set to the same length. Arrays set
     * after that are filtered on their own setter call only if they still have the unfiltered
     * length.
     */
    public void setConditions(Boolean [] conditions){
	this.conditions=conditions;
	evaluateConditions();
    }

    // Keeps only the steps whose condition is true in every step array.
    public void evaluateConditions(){
	names=getConditionalStringArray(names);
	displayNames=getConditionalStringArray(displayNames);
	titleDescriptions=getConditionalStringArray(titleDescriptions);
	urls=getConditionalStringArray(urls);
	parameters=getConditionalStringArray(parameters);
	visitedSteps= getConditionalBooleanArray(visitedSteps);
    }

    /**
     * Example: conditions {true,false,true} with values {a,b,c} gives {a,c}. When the lengths
     * differ, values is returned unchanged, and so is an array that was already filtered (unless
     * every condition is true, which filters nothing). The same happens when either array is null
     * or a condition entry is null, since unboxing a null throws.
     */
    public String[] getConditionalStringArray(String [] values){
	int i=0;
	Vector valid=new Vector();
	String [] oa=null;
	
	try{
	    if(conditions.length!=values.length){
		return values;
	    }
	    for(i=0; i<values.length; i++){
		if(conditions[i]){ 
		    valid.addElement(values[i]);
		}
	    }
	    oa=new String[valid.size()];
	    for(i=0; i<valid.size(); i++){
		oa[i]=(String) valid.elementAt(i);
	    }
	} catch (NullPointerException e){
	    return values;
	}catch (ArrayIndexOutOfBoundsException e){
	    return values;
	}
	return oa;
    }

    /**
     * Same filtering as getConditionalStringArray, applied to the visited flags; null entries from
     * resetVisitedSteps are carried over as null.
     */
    public Boolean[] getConditionalBooleanArray(Boolean [] values){
	int i=0;
	Vector valid=new Vector();
	Boolean [] oa=null;
	
	try{
	    if(conditions.length!=values.length){
		return values;
	    }
	    for(i=0; i<values.length; i++){
		if(conditions[i]){
		  valid.addElement(values[i]);
		}
	    }
	    oa=new Boolean[valid.size()];
	    for(i=0; i<valid.size(); i++){
		oa[i]=(Boolean) valid.elementAt(i);
	    }
	} catch (NullPointerException e){
	    return values;
	}catch (ArrayIndexOutOfBoundsException e){
	    return values;
	}
	return oa;
    }
  
    /**
     * Same lookup and fallbacks as getStepURL(int): null for a bad index or missing urls.
     */
    public String getURL(int index){
	try{
	    return urls[index];
	} catch (ArrayIndexOutOfBoundsException e){
	    return null;
	} catch (NullPointerException e){
	    return null;
	}
    }

    public String [] getURLS(){
	return urls;
    }

    public void setURLS(String [] urls){
	this.urls=urls;
	evaluateConditions();
    }


    public int getCurrStep(){
	return currStep;
    }

    public String getExitURL(){
	return exitURL;
    }

    /**
     * Unlike getCondition, a missing array or index defaults to true, so links stay enabled unless
     * explicitly disabled.
     */
    public Boolean getHrefEnable( int step ){
	try{
	    return hrefEnables[step];
	}catch(NullPointerException e){
	    return new Boolean (true);
	} catch(ArrayIndexOutOfBoundsException e){
	
	    return new Boolean (true);
	}
    }

    public String getSubmitURL(){
	return submitURL;
    }

    public String getSummaryURL(){
	return summaryURL;
    }

    /**
     * An unknown name leaves currStep unchanged, but the current step is still marked visited.
     */
    public void setCurrStep(String stepName){
	int i=getStepIndex(stepName);

	if(i>=0){
	    currStep=i;
	}

	setCurrentStepVisited();
    }

    /**
     * No range check: an out-of-range value is stored as is, and only the visited mark fails,
     * which is logged to standard error.
     */
    public void setCurrStep(int currStep){
	    this.currStep=currStep;
	    setCurrentStepVisited();
	}

    /**
     * A null Integer throws NullPointerException when it is unboxed.
     */
    public void setCurrStep(Integer currStep){
	setCurrStep(currStep.intValue());
    }
  
    /**
     * Linear search with equals on each stored name, so a null entry in names throws, while a null
     * stepName simply matches nothing and yields -1.
     */
    public int getStepIndex(String stepName){
	if(names==null){
	    return -1;
	}

	for(int i=0; i<names.length; i++){
	    if( names[i].equals(stepName) ){
		return i;
	    }
	}

	return -1;
    }

    public String getStepDisplayName( int index ){
	try{
	    return displayNames[index];
	} catch (ArrayIndexOutOfBoundsException e){
	    return null;
	} catch (NullPointerException e){
	    return null;
	}


    }

    public String getStepName(int index){


	try{
	    return names[index];
	} catch (ArrayIndexOutOfBoundsException e){
	    return null;
	} catch (NullPointerException e){
	    return null;
	}
    }

    public String getParameter(int index){


	try{
	    return parameters[index];
	} catch (ArrayIndexOutOfBoundsException e){
	    return null;
	} catch (NullPointerException e){
	    return null;
	}
    }

    /**
     * An unknown name becomes index -1, and the caught ArrayIndexOutOfBoundsException turns that
     * into null.
     */
    public String getStepURL(String stepName){
	return getStepURL(getStepIndex(stepName));
    }

    public String getNavigationControlName(){
	return navControlName;
    }

    public String getStepURL(int index){
	try{
	    return urls[index];
	} catch (ArrayIndexOutOfBoundsException e){
	    return null;
	} catch (NullPointerException e){
	    return null;
	}
    }

    /**
     * Fails silently for a bad index or a null array, unlike setCurrentStepVisited, which logs.
     */
    public void setStepVisited(int index){
	try{
	  visitedSteps[index]=new Boolean(true);
	}catch(ArrayIndexOutOfBoundsException e ){
	}catch(NullPointerException e ){
	}
    }

    /**
     * Null entries left by resetVisitedSteps throw on booleanValue, and that is caught as false,
     * so a new step counts as unvisited.
     */
    public boolean isStepVisited(int index){
	try{
	    return (visitedSteps[index]).booleanValue();
	}catch (ArrayIndexOutOfBoundsException e) {
	    return false;
	}catch (NullPointerException e){
	    return false;
	}
    }

    /**
     * With names null the length lookup throws; it is logged and visitedSteps becomes null, so
     * every later visited query returns false.
     */
    public void resetVisitedSteps(){
	try{
	    visitedSteps= new Boolean [names.length];
	} catch( IllegalArgumentException e ){
		System.err.println(e);
	    visitedSteps=null;
	} catch( NullPointerException e ) {
		System.err.println(e);
	    visitedSteps=null;
	}
    }

    /**
     * Called by every current-step change; a bad currStep or missing array is only printed to
     * standard error.
     */
    public void setCurrentStepVisited(){
	try{
	    visitedSteps[currStep]=new Boolean(true);
	} catch(ArrayIndexOutOfBoundsException e){
		System.err.println(e);
	} catch(NullPointerException e){
		System.err.println(e);
	}
    }

    public void setExitURL(String url){
	exitURL=url;
    }

    public void setHrefEnables( Boolean [] hrefEnables ){
        this.hrefEnables = hrefEnables;
    }

    public void setSubmitURL(String url){
	submitURL=url;
    }

    public void setSummaryURL(String url){
	summaryURL=url;
    }

    public void setNavControlName(String navControlName){
	this.navControlName=navControlName;
    }

    public void setTitleDescriptions(String [] titleDescriptions){
	this.titleDescriptions=titleDescriptions;
	evaluateConditions();
    }

    public void setTocType(String tocType){
	this.tocType=tocType;
    }

    /**
     * The array getters are concatenated directly, so arrays print as type-and-hash identity
     * strings, not their contents.
     */
    public String toString(){

	return
	    "CONDITIONS= |"+this.getConditions()+"| "+
	    "   CURRENTURL= |"+this.getCurrentURL()+"| "+
	    "   CURRSTEP= |"+this.getCurrStep()+"| "+
	    "   DISPLAYNAMES= |"+this.getDisplayNames()+"| "+
	    "   DISPLAYTITLE= |"+this.getDisplayTitle()+"| "+
	    " EXITURL= |"+this.getExitURL()+"| "+
	    "   NAMES= |"+this.getNames()+"| "+
	    "   NAVIGATIONCONTROLNAME= |"+this.getNavigationControlName()+"| "+
	    "   NUMBEROFSTEPS= |"+this.getNumberOfSteps()+"| "+
	    "   PARAMETERS= |"+this.getParameters()+" "+
	    "   |SUBMITURL= |"+this.getSubmitURL()+"| "+
	    "   TITLE= |"+this.getTitle()+"| "+
	    "   TOCTYPE= |"+this.getTocType()+"| "+
	    "   URLS= |"+this.getURLS()
			;

    }

}
