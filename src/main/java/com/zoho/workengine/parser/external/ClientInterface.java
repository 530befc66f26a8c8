/*
 * Declares the operations a host application supplies to code that works with the parser's
 * SymbolTable, NView, NViewComponent and ANTLR CommonTree types. These operations record links as
 * rows in a DataObject, answer feature and account checks, resolve link names to IDs, and handle
 * custom statements. Only throwDSCompatibilityException has a default body, so every other method
 * must be implemented. ClientInterfaceImpl supplies inert versions of most of them.
 */
package com.zoho.workengine.parser.external;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.deluge.livedata.SystemProperties;
import com.zoho.deluge.statements.CustomStatement;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.deluge.validate.statements.CustomStatementValidator;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import java.util.HashMap;
import java.util.List;

import org.antlr.runtime.tree.CommonTree;
import org.json.JSONObject;

public interface ClientInterface
{
	/**
	 * The addTo methods take IDs as Object, so the contract fixes no ID type. They take the
	 * DataObject as a parameter and return void, so any rows must be added to that object in
	 * place.
	 */
	public void addToWorkflowForms(DataObject dataObj, Row workFlowTempRow, Object formIds, boolean hasFieldRef) throws Exception; 

	public void addToWorkFlowFormComponents(DataObject dataObj, Row workFlowTempRow, Object formCompId) throws Exception;

	public void addToShareAppImplTask(DataObject dataObj, Object shareCompId, Object appId) throws Exception;

	public void addToSharePageImplTask(DataObject dataObj, Object shareCompId, Object pageId) throws Exception;

	public void addToSharePageCompImplTask(DataObject dataObj, Object shareCompId, int compType, Object pageCompId) throws Exception;

	public boolean hasUserProp(String propname) throws Exception;

	public void generateISCTicket(String functionName, Long appId, Long userId) throws Exception;

	public void populateAuthToken(int serviceID) throws Exception;

	public void addToHtmlComponentDetails(CommonTree htmlViewTree, Long workflowID) throws Exception;

	public void addToViewAttachment(Row emailAttachment, Object viewID, Row expressionRow, int fileType, DataObject dataObj) throws Exception;

	public void addToReportAttachment(Row emailAttachment, Object reportID, Row expressionRow, int fileType, DataObject dataObj) throws Exception;

	public void addToTemplateAttachment(Row emailAttachment, Object templateID, int fileType, DataObject dataObj) throws Exception;

	/**
	 * This method, addToCriteriaComponents, isFeatureEnabled and isOrgAccount declare only
	 * DataAccessException, so an implementation may throw no other checked exception from them.
	 */
	public void addToWorkflowExprInWF(Row functionWFTemplate, Object functionWFID, Row functionTemp, DataObject dataObj) throws DataAccessException;

	public void addToCriteriaComponents(Object criteriaID, Object compID, DataObject dataObj) throws DataAccessException;

	/**
	 * Methods that return String, Long or List may give null, and ClientInterfaceImpl returns null
	 * from each one of them that it implements, so callers must check before use.
	 */
	public String getDefaultTimeZone();

	public boolean isFeatureEnabled(String userId, int featureConst) throws DataAccessException;
	
	public boolean isOrgAccount(Long userZuid) throws DataAccessException;
	
	public boolean isAllowedVerifiedEmailForPlan() throws Exception;

	public void addToShareProfileRoleImplTask(DataObject dataObj, Object shareCompId, Object profileId, Object roleId) throws Exception;

	public boolean isAttachmentFeatureEnabled();

	public boolean isButtonComponent(NView deluge2NView, String linkName);

	public Long getAppIdOfFunction(String funLinkName, boolean isConnectedFunction);

	/**
	 * This is the only method with a default body, and that body is empty, so unless an
	 * implementation overrides it the call returns normally.
	 */
	public default void throwDSCompatibilityException(int taskType, int line) throws Exception {}

	public List<String> getAdminEmailIds(Long ownerZuid);

	public String getConnectionLinkName(Long connId);

	public List<String> getAllowedServices();

	public boolean isCPAFetchCriteriaEnabled();

	public String getIDStringInDBFormat(Long id, String key);

	public String getProperAppLinkName(String currentAppLinkName, String otherAppLinkName, SymbolTable symbolTable) throws Exception;
	
	public boolean isValidApp(String appLinkName) throws Exception;

	public void validateMailServerConfig(int smtpType);

	public String getServerPropertyValue(String propertyName);

	/**
	 * validateConnectionAvailability reports through a boolean, while validateConnection has no
	 * result to report through. getConnectionId declares no checked exception, unlike these two.
	 */
	public boolean validateConnectionAvailability(SymbolTable currentAppBean, String connectionLinkName) throws Exception;

	public void validateConnection(SymbolTable currentAppBean, String connectionLinkName) throws Exception;

	public Long getConnectionId(ConnectionInterface connectionInterface, SymbolTable currentAppBean, String connectionLinkName);

	public boolean isSMSEnabled();

	public Long getEmailAddressVerifiedId(String toAddValue) throws Exception;

	public boolean isParseEscapeCharactersPropertyEnabled();

	/**
	 * Each blueprint query takes the SymbolTable and form link name, and each deeper query adds
	 * the next name in the chain: blueprint, then stage or transition. The isValid methods answer
	 * yes or no, and the get methods return a boxed Long.
	 */
	public boolean isBlueprintV2Enabled(SymbolTable currentAppBean) throws Exception;

	/**
	 * It lacks the public modifier, but interface methods are implicitly public.
	 */
	boolean isValidFormName(SymbolTable currentAppBean, String formLinkName) throws Exception;

	public boolean isValidBlueprintWfName(SymbolTable currentAppBean, String formLinkName, String blueprintLinkName) throws Exception;

	public boolean isValidStageName(SymbolTable currentAppBean, String formLinkName, String blueprintLinkName, String stageName) throws Exception;

	public boolean isValidTransitionName(SymbolTable currentAppBean, String formLinkName, String blueprintLinkName, String transitionName) throws Exception;

	public Long getBlueprintID(SymbolTable currentAppBean, String formLinkName, String blueprintLinkName) throws Exception;

	public Long getStageID(SymbolTable currentAppBean, String formLinkName, String blueprintLinkName, String stageName) throws Exception;

	public Long getTransitionID(SymbolTable currentAppBean, String formLinkName, String blueprintLinkName, String transitionName) throws Exception;

	/**
	 * Getter and setter for one flag; whether the value is kept is up to the implementation.
	 */
	public boolean isDCMigration();

	public void setDCMigration(boolean isDCMigration);

	public int getCustomWorkflowCategoryConst();

	/**
	 * The four custom-statement hooks take the same CustomStatementValidator and return a
	 * VariableDataType, a CustomStatement, syntax text for the given language, or a JSONObject.
	 */
	public VariableDataType validateCustomStatement(CustomStatementValidator customStatementValidator);

	public CustomStatement analyzeCustomStatement(CustomStatementValidator customStatementValidator);

	public String generateSyntaxForCustomStatement(CustomStatementValidator customStatementValidator, String language);

	public JSONObject generateJSONFormat(CustomStatementValidator customStatementValidator);

	public boolean validateAssignedType(NViewComponent nViewComponent, VariableDataType variableDataType);

	public SystemProperties getSystemProperties();

	/**
	 * The raw HashMap leaves key and value types unchecked, so callers must cast entries
	 * themselves.
	 */
	public HashMap getSubCompDetail(int widgetId, String widgetName);
}
