/*
 * Holds the state gathered while one workflow or function script is parsed: its declared variables
 * keyed by name, its parameters and which of them are referenced, warnings, and the task details
 * and ids the script uses. Most methods are plain accessors, and every collection getter returns
 * the live field, so callers that add to a returned list or map change this table's state
 * directly. hasVariable has a side effect: it records the name in the used-parameter list through
 * setUsedParams. That tracking only works once setParameterInfo has supplied the parameter maps,
 * so those should be set before variable lookups begin. getRefNView loads a referenced view's
 * components lazily on first access.
 */
package com.zoho.workengine.parser.symbolTable;

import com.zoho.deluge.generator.ParserTreeBean;
import com.zoho.workengine.parser.exception.Warning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.tree.CommonTree;

public class WorkFlowSymbolTable {

	/**
	 * Declared variables keyed by name; addVariable replaces the entry when a name is declared
	 * twice, so the last declaration wins.
	 */
	private HashMap<String, VariableDataType> variables = new HashMap<String, VariableDataType>();

	/**
	 * Numeric kind of workflow, 0 unless a constructor or setter supplies one; isClientAction,
	 * isSubFormAction and isScriptAction test it against fixed codes.
	 */
	private int workFlowType = 0;

	/**
	 * Set only by the name-and-flag constructor: true exactly when the workflow is not
	 * user-defined. No setter exists for this flag or for isUserDefined.
	 */
	private   boolean isHtmlView = false;
	
	private   boolean isUserDefined  = false;
	
	private boolean isViewCriteria = false;

	private Object workFlowID = null;

	private String nameSpace = null;

	private String workFlowName = null;

	/**
	 * The return type and its display form are kept as separate strings, and both start as "VOID"
	 * until set.
	 */
	private String returnType = "VOID";
	private String returnTypeDisp = "VOID";

	private String subFormFieldLinkName = null;

	private List<Warning> warningList = new ArrayList<Warning>();

	/**
	 * Parameter names the script references, each listed once in order of first reference; filled
	 * only by setUsedParams.
	 */
	private List<String> paramsVsUsed = new ArrayList<String>();

	private List<Map<String,String>> invokeUrlTaskDetails = new ArrayList<Map<String,String>>();
	
	private List<Map<String,String>> invokeAPITaskDetails = new ArrayList<Map<String,String>>();
	
	private Map<Long,Set<String>> integrationTaskDetails = new HashMap<>();
	
	private List<Map<String,Object>> sendSmsTaskDetails = new ArrayList<>();
	
	private List<Map<String,List<String>>> mailTaskDetails = new ArrayList<>();
	
	private List <Map<String,Object>> executeShellScriptTaskDetails = new ArrayList<Map<String,Object>>();
	
	private boolean hasZohoVariables = false;

	private boolean hasCurrentNViewVariables = false;

	/**
	 * Hashtable keyed by workflow id; Hashtable rejects null keys and values, so
	 * markAsUsedFunction with either null throws NullPointerException.
	 */
	private Hashtable<Long, Hashtable<String,Object>> usedFunctionsDetails = new Hashtable<Long, Hashtable<String, Object>>();

	/**
	 * Impact entries grouped by an integer key; addWebhookExecutionImpactDetails always writes
	 * under key 3.
	 */
	private HashMap<Integer,ArrayList<String>> executionImpactDetails = new HashMap<>();

	/**
	 * Connection ids in the order they were added; duplicates are kept.
	 */
	private ArrayList<Long> connectionIdMapping = new ArrayList<Long>();

	private List<Long> invokeAPIIdDetails = new ArrayList<Long>();

	/**
	 * Null until setStringBuffer or clearStringBuffer is called, so getStringBuffer can return
	 * null.
	 */
	private StringBuilder stringbuffer = null;

	/**
	 * Id lists grouped by a type string; setUsedIds replaces any earlier list stored for the same
	 * type.
	 */
	private HashMap<String,List<Long>> usedIds = new HashMap<String,List<Long>>();

	/**
	 * One map per parameter; setUsedParams matches references against each map's "paramName"
	 * value.
	 */
	private List<Map<String,String>> parameterInfo = new ArrayList<Map<String,String>>();

	private int headerOpt = 0;

	private int pdfOpt = 0;

	private Long fileID = null;
	
	private CommonTree workflowTree = null;
	
 	private boolean isReturnExist=false;

 	private boolean isLazyFuncDetail = false;
 	
 	private boolean isZiaTask = false;
 	
	/**
	 * Created on the first addFunctionVerifiedEmailAddressMapping call, so it stays null while no
	 * address has been recorded.
	 */
	private  ArrayList<Long> verifiedEmailIds;
	
	private Long invokeapiCount = 0L;
	
	private boolean isHandlerFunction = false;
	
	// IntegServer Variables
	
	private int language = 0;
	
	private int createOption = 0;

	private Long adminZUID = null;

	private Long spaceID = null;

	private Long zcloudID = null; 

	private String zcloudError= null;
	
	private boolean isReturnStreamTaskUsed = false;

	@Deprecated
	public WorkFlowSymbolTable() {
	}
	
	@Deprecated
	public WorkFlowSymbolTable(String appLinkName,int workFlowType){
		// Only the workflow type is stored by this constructor.
		this.workFlowType = workFlowType;
	}
	
	@Deprecated
	public WorkFlowSymbolTable(String appLinkName){
		// Delegates with type 0, the same value the field starts with.
		this(appLinkName, 0); //WorkFlow Type
	}
	
   /**
    * @param workFlowName Name of the workflow or function.
    * @param isUserDefined whether the workflow is user defined; if not, it is treated as an HTML view
    */
	public WorkFlowSymbolTable(String workFlowName, boolean isUserDefined ) {
		this.workFlowName = workFlowName;
		this.isUserDefined = isUserDefined;
		
		// A workflow that is not user-defined is flagged as an HTML view. workFlowType stays 0
		// with this constructor.
		if(!isUserDefined) {
			isHtmlView = Boolean.TRUE;
		}
		
	}

	public WorkFlowSymbolTable(int workFlowType){

		this.workFlowType = workFlowType;
	}
	
	public int getWorkFlowType(){
		return this.workFlowType;
	}

	public void setWorkFlowType(int workflowType) {
		this.workFlowType = workflowType;
	}


	public void addVariable(String variableName,VariableDataType varDataType){
		// Overwrites silently on a duplicate name.
		this.variables.put(variableName, varDataType);
	}
	
	public HashMap<String, VariableDataType> getVariables() {
		return this.variables;
	}

	public String getVariableDataType(String fieldName)  {
		// For a name that was never declared, get returns null and this line throws
		// NullPointerException; check hasVariable first.
		return this.variables.get(fieldName).getDataType();
	}

	public boolean hasVariable(String variableName){
		
		//List of params information used based on iteration
		setUsedParams(variableName);
		return this.variables.containsKey(variableName);
	}
	
	public void setUsedParams(String variableName) {
		
		if(variableName != null) {
			List<Map<String, String>> parameterList = getParameterInfo();
			// A substring test on the whole list's text, used only to skip the loop cheaply; it
			// can pass for partial matches, which the exact equals below then rejects. Example:
			// with parameters id and name, "na" passes here but adds nothing, while "name" is
			// added once.
			if(parameterList.toString().contains(variableName)) { //Quick check before iterating all the params list
				//To get paramName to check and avoid duplicate entries
				for(int i =0; i < parameterList.size(); i++) {
					Map<String, String> eachMap = parameterList.get(i);
					// Maps that lack a "paramName" key are skipped.
					if(eachMap.containsKey("paramName") && (eachMap.get("paramName").equals(variableName))) {
						
						// Keeps the list free of duplicates, so repeated references to one
						// parameter record it only once.
						if(!this.paramsVsUsed.contains(variableName)) {
							this.paramsVsUsed.add(variableName);
						}
					}
				}
			}
		}
		
	}
	
	public List<String> getUsedParams(){
		return this.paramsVsUsed;
	}

	public void setWorkFlowID(Object workflowID){
		this.workFlowID = workflowID;
	}

	public Object getWorkFlowID(){
		return this.workFlowID;
	}
	
	public void setWorkFlowName(String workFlowName) {
		this.workFlowName = workFlowName;
	}
	
	public String getWorkFlowName() {
		return this.workFlowName;
	}

	public boolean isNViewVariable(String variableName) {
		// Undeclared names are treated as not being views, so this returns false instead of
		// failing.
		if(!this.variables.containsKey(variableName)){
			return false;
		}
		else
			return this.variables.get(variableName).isNView();
	}

	/**
	 * @return the sequence number of the variable, or -1 if it is not declared
	 */

	public int getWorkflowVariableInd(String variableName) {

		if(!this.variables.containsKey(variableName)){
			return -1;
		}
		else
			return this.variables.get(variableName).getSeqNo();
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public String getReturnTypeDisp() {
		return returnTypeDisp;
	}

	public void setReturnTypeDisp(String returnTypeDisp) {
		this.returnTypeDisp = returnTypeDisp;
	}

	/**
	 * Getter method of the property nameSpace
	 *
	 * @return the nameSpace
	 */
	public String getNameSpace() {
		return nameSpace;
	}

	/**
	 * Setter method of the property nameSpace
	 *
	 * @param nameSpace
	 */
	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public boolean hasZohoVariables() {
		return this.hasZohoVariables;
	}

	public void setHasZohoVariables(boolean hasZohoVariables) {
		this.hasZohoVariables = hasZohoVariables;
	}

	/**
	 * @return the hasCurrentNViewVariables
	 */
	public boolean hasCurrentNViewVariables() {
		return hasCurrentNViewVariables;
	}

	/**
	 * @param hasCurrentNViewVariables
	 *            the hasCurrentNViewVariables to set
	 */
	public void setHasCurrentNViewVariables(boolean hasCurrentNViewVariables) {
		this.hasCurrentNViewVariables = hasCurrentNViewVariables;
	}

	public Hashtable<Long, Hashtable<String, Object>> getUsedFunctionsDetails() {
		return this.usedFunctionsDetails;
	}

	public Hashtable<String, Object> getUsedFunctionDetails(Long workflowID) {
		// Returns null when no function has been marked under this id.
		return this.usedFunctionsDetails.get(workflowID);
	}

	/**
	 * @param workflowID
	 * @param functionDetails
	 */
	public void markAsUsedFunction(Long workflowID, Hashtable<String, Object> functionDetails) {
		
		// A second call with the same id replaces the earlier details.
		this.usedFunctionsDetails.put(workflowID, functionDetails);
	}
	/**
	 * @return the executionImpactDetails
	 */
	public HashMap<Integer,ArrayList<String>> getExecutionImpactDetails() {
		return executionImpactDetails;
	}

	/**
	 * @param executionImpactDetails the executionImpactDetails to set
	 */
	public void setExecutionImpactDetails(HashMap<Integer,ArrayList<String>> executionImpactDetails) {
		this.executionImpactDetails = executionImpactDetails;
	}
	/**
     * Adds webhook execution impact details.
     * @param impactDetails
     */
	public void addWebhookExecutionImpactDetails(String impactDetails) {
		// Example: the first call finds no list under key 3, creates one and stores ["a"]; a
		// second call gets that same list and appends, giving ["a","b"].
		ArrayList<String> array = this.executionImpactDetails.get(3);
		if(array == null) {
			array = new ArrayList<String>();
		}
		array.add(impactDetails);
		// Putting the list back is needed only when it was just created; for an existing list it
		// stores the same reference again.
		this.executionImpactDetails.put(3, array);
	}

	/**
     * Records the connected service id.
     * @param connectedServiceId
     * @param userDB
     * @param userAccess
     */
	public void addFunctionConnectionMappingDetails(Long connectedServiceId,Boolean userDB,Boolean userAccess) {

		ArrayList<Boolean> conDetails = new ArrayList<Boolean>();

		conDetails.add(userDB);
		conDetails.add(userAccess);

		// Only the service id is kept in the mapping list; calling again with the same id adds it
		// a second time.
		this.connectionIdMapping.add(connectedServiceId);
	}

	/**
     * Records the invoke API id.
     * @param invokeAPIID
     */
	public void addFunctionInvokeAPIMapping(Long invokeAPIID) {
		// Appends in call order; duplicates are kept.
		this.invokeAPIIdDetails.add(invokeAPIID);
	}
	
	
	/**
	 * Function detail tables in the order they were added.
	 */
	private List<Hashtable<String,Object>> externalAppFunctionDetails = new ArrayList<Hashtable<String,Object>>();
	
	/**
	 * @return the externalAppFunctionDetails
	 */
	public List<Hashtable<String,Object>> getExternalAppFunctionDetails() {
		return externalAppFunctionDetails;
	}

	/**
	 * @param funcDetails the function details to add
	 */
	public void addExternalAppFunctionDetails(Hashtable<String,Object> funcDetails) {
		this.externalAppFunctionDetails.add(funcDetails);
	}

	public void addFunctionVerifiedEmailAddressMapping(Long verifiedEmailId){
		// Creates the list lazily on first use, which is why getVerifiedEmailIdDetails may return
		// null.
		if(this.verifiedEmailIds == null) this.verifiedEmailIds = new ArrayList<Long>();
		
		this.verifiedEmailIds.add(verifiedEmailId);
	}
	public String getSubFormFieldLinkName() {
		
		return subFormFieldLinkName;
	}

	public void setSubFormFieldLinkName(String subFormFieldLinkName) {
		this.subFormFieldLinkName = subFormFieldLinkName;
	}

	public boolean isNewNViewVariable(String newNViewVariable) {
		
		if(!this.variables.containsKey(newNViewVariable)){
			return false;
		}
		else
			return this.variables.get(newNViewVariable).isNewNView();
	}
	
	public String getRefSubFormField(String nviewVariable){
		// Like getVariableDataType, this throws NullPointerException for an undeclared name.
		return  this.variables.get(nviewVariable).getSubFormField();
	}

	public VariableDataType getVariableDTypeInstance(String variable){
		// Returns null for an undeclared name.
		return this.variables.get(variable);
	}
	
	public NView getRefNView(String variable) {

		if(!this.variables.containsKey(variable)){
			// Undeclared variables yield null rather than an exception.
			return null;
		}
		NView refNView=this.variables.get(variable).getRefNView();

		// Loading refNView
		if (refNView != null && refNView.getNViewComponents().size() == 0) {
			try {
				refNView.loadNViewCompDetails();
			} catch (Exception ex) {
				// Any failure while loading is absorbed and reported to the caller as null, the
				// same result as an undeclared variable.
				return null;
			}
		}
		return refNView;
	}

	/**
	 * @param workflowTree the workflowTree to set
	 */
	public void setWorkFlowTree(CommonTree workflowTree) {
		this.workflowTree = workflowTree;
	}

	/**
	 * @return the workflowTree
	 */
	public CommonTree getWorkflowTree() {
		return workflowTree;
	}

	public void addWarning(Warning warning) {
		
		// Warnings are kept in the order they were raised.
		this.warningList .add(warning);
	}
	
	public List<Warning> getWarningList(){
		
		return this.warningList;
	}
	
	public List <Map<String,String>> getInvokeUrlTaskDetails(){
		return this.invokeUrlTaskDetails;
	}
	
	public List <Map<String,String>> getInvokeAPITaskDetails(){
		return this.invokeAPITaskDetails;
	}
	
	public List <Map<String,Object>> getExecuteShellScriptTaskDetails(){
		return this.executeShellScriptTaskDetails;
	}
	public List <Map<String, List<String>>> getMailTaskDetails(){
		return this.mailTaskDetails;
	}
	public List <Map<String,Object>>  getSendSMSTaskDetails(){
		return this.sendSmsTaskDetails;
	}
	
	
	public void addInvokeUrlTaskDetails(String url,String method) {
		// Builds a new map with "method" and "url" keys for each call; the overload below appends
		// a map the caller has already built.
		Map<String,String> invokeUrlTaskDetail = new HashMap<>();
		invokeUrlTaskDetail.put("method", method);
		invokeUrlTaskDetail.put("url", url);
		this.invokeUrlTaskDetails.add(invokeUrlTaskDetail);
	}
	
	public void addInvokeAPITaskDetails(Map<String,String> invokeAPITaskDetail) {
		this.invokeAPITaskDetails.add(invokeAPITaskDetail);
	}
	
	public void addInvokeUrlTaskDetails(Map<String,String> invokeUrlTaskDetail) {
		this.invokeUrlTaskDetails.add(invokeUrlTaskDetail);
	}
	public void addExecuteShellScriptTaskDetails(Map<String,Object>  executeShellScriptTaskDetail) {
		this.executeShellScriptTaskDetails.add(executeShellScriptTaskDetail);
	}
    public void addSendSmsTaskDetails(Map<String,Object>  sendSmsTaskDetail) {
		this.sendSmsTaskDetails.add(sendSmsTaskDetail);
	}
	public void addMailTaskDetails(List<String> to,List<String> cc,List<String> bcc) {
		Map<String,List<String>> mailTaskDetail = new HashMap<>();
		// Only non-null, non-empty recipient lists are stored. Example: to=[x], cc=null, bcc=[]
		// stores a map holding only "to"; if all three are empty, an empty map is still appended.
		if(to!=null&&!to.isEmpty())
		mailTaskDetail.put("to",to);
		if(cc!=null&&!cc.isEmpty())
		mailTaskDetail.put("cc", cc);
		if(bcc!=null&&!bcc.isEmpty())
		mailTaskDetail.put("bcc", bcc);
		this.mailTaskDetails.add(mailTaskDetail);
	}
	public void setStringBuffer(StringBuilder stringBuffer){
		this.stringbuffer = stringBuffer;
	}

	public StringBuilder getStringBuffer(){
		return this.stringbuffer;
	}
	
	public void clearStringBuffer(){
		// Replaces the field with a new empty builder rather than clearing the old one, so anyone
		// still holding the previous builder keeps its contents.
		this.stringbuffer = new StringBuilder();
	}
	
	public HashMap<String,List<Long>> getUsedIds(){
		return this.usedIds;
	}
	
	public void setUsedIds(String type,List<Long> ids){
		this.usedIds.put(type, ids);
	}

	/**
	 * @return the parameterInfo
	 */
	public List<Map<String,String>> getParameterInfo() {
		return parameterInfo;
	}
	/**
	 * @param parameterInfo the  parameterInfo to set
	 */
	public void setParameterInfo(List<Map<String,String>> parameterInfo) {
		// Replaces the list that setUsedParams matches against; names already recorded in the
		// used-parameter list are not reset.
		this.parameterInfo = parameterInfo;

	}

	/**
	 * @return the isHtmlView
	 */
	public boolean isHtmlView() {
		return isHtmlView;
	}
	
	/**
	 * @return the isUserDefined
	 */
	public boolean isUserDefined() {
		return isUserDefined;
	}
	
	
	/**
	 * @return the isViewCriteria
	 */
	public boolean isViewCriteria() {
		return isViewCriteria;
	}

	/**
	 * @param isViewCriteria the isViewCriteria to set
	 */
	public void setIsViewCriteria(boolean isViewCriteria) {
		this.isViewCriteria = isViewCriteria;
	}
	
	public boolean isClientAction() {
		// True for workflow types 3, 11, 14, 21 and 23; types 21 and 23 also satisfy
		// isSubFormAction.
		return this.workFlowType == 3 || 
				this.workFlowType == 11 || 
				this.workFlowType == 14 ||
				this.workFlowType == 23 ||
				this.workFlowType == 21;
	}
	
	public boolean isSubFormAction() {
		// True for workflow types 21, 23 and 24.
		return this.workFlowType == 23 ||
				this.workFlowType == 24 || 
				this.workFlowType == 21;
	}
	
	
	public boolean isScriptAction() {
		// True only for workflow type 25.
		return this.workFlowType == 25;
		
		
	}
	
	public int getHeaderOpt() {
		return this.headerOpt;
	}
	public void setHeaderOpt(int headerOpt) {
		this.headerOpt = headerOpt;
	}
	public int getPdfOpt() {
		return this.pdfOpt;
	}
	public void setPdfOpt(int pdfOpt) {
		this.pdfOpt = pdfOpt;
	}

	/**
	 * @param fileID the fileID to set
	 */
	public void setFileID(Long fileID) {
		this.fileID = fileID;
	}
	/**
	 * @return the fileID
	 */
	public Long getFileID() {
		return fileID;
	}
	


	/**
	 * @return the isReturnExist
	 */
	public boolean isReturnExist() {
		return isReturnExist;
	}
    

	/**
	 * @param isReturnExist the isReturnExist to set
	 */
	public void setIsReturnExist(boolean isReturnExist) {
		this.isReturnExist = isReturnExist;
	}

	/**
	 * Getter method of the property connectionIdMapping
	 *
	 * @return the connectionIdMapping
	 */
	public ArrayList<Long> getConnectionIdDetails() {
		return connectionIdMapping;
	}
	
	/**
	 * Getter method of the property invokeAPIIdDetails
	 *
	 * @return the invokeAPIIdDetails
	 */
	public List<Long> getInvokeAPIIdDetails() {
		return invokeAPIIdDetails;
	}

	/**
	 * @param connectionIdDetails the connectionIdDetails to set
	 */
	public void setConnectionIdDetails(ArrayList<Long> connectionIdDetails) {
		// Replaces the list outright, so later addFunctionConnectionMappingDetails calls append to
		// the list passed in here.
		this.connectionIdMapping = connectionIdDetails;
	}
	
	/**
	 * Getter method of the property verifiedEmailIds
	 *
	 * @return the verifiedEmailIds
	 */
	public List<Long> getVerifiedEmailIdDetails(){
		// Null until the first verified email id has been added.
		return this.verifiedEmailIds;
	}

	
	/**
	 * @return the isLazyFuncDetail
	 */
	public boolean isLazyFuncDetail() {
		return isLazyFuncDetail;
	}

	/**
	 * @param isLazyFuncDetail the isLazyFuncDetail to set
	 */
	public void setLazyFuncDetail(boolean isLazyFuncDetail) {
		this.isLazyFuncDetail = isLazyFuncDetail;
	}

	public void setHandlerFunction(boolean isHandlerFunction){
		this.isHandlerFunction = isHandlerFunction;
	}
	
	public boolean isHandlerFunction(){
		return this.isHandlerFunction;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public int getLanguage() {
		return language;
	}
	
	public void setCreateOption(int createOption) {
		this.createOption = createOption;
	}

	public int getCreateOption() {
		return createOption;
	}

	public void setAdminZUID(Long adminZUID) {
		this.adminZUID = adminZUID;
	}

	public Long getAdminZUID() {
		return adminZUID;
	}

	public void setSpaceID(Long spaceID) {
		this.spaceID = spaceID;
	}

	public Long getSpaceID() {
		return spaceID;
	}

	public void setZCloudID(Long zcloudID) {
		this.zcloudID = zcloudID;
	}

	public Long getZCloudID() {
		return zcloudID;
	}

	public void setZCloudError(String zcloudError) {
		this.zcloudError = zcloudError;
	}

	public String getZCloudError() {
		return zcloudError;
	}

	public boolean isZiaTaskUsed() {
		return isZiaTask;
	}

	public void setZiaTask(boolean isZiaTask) {
		this.isZiaTask = isZiaTask;
	}
	
	public boolean isReturnStreamTaskUsed() {
		return isReturnStreamTaskUsed;
	}

	public void setReturnStreamTask(boolean returnStreamTask) {
		isReturnStreamTaskUsed = returnStreamTask;
	}
	/**
	 * Declared here beside its accessors; null until setParserTreeBean is called.
	 */
	private ParserTreeBean parserTreeBean;

	public ParserTreeBean getParserTreeBean() {
		return parserTreeBean;
	}

	public void setParserTreeBean(ParserTreeBean parserTreeBean) {
		this.parserTreeBean = parserTreeBean;
	}
}
