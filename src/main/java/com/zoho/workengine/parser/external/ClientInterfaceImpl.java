/*
 * Gives inert defaults for most of ClientInterface, so a subclass overrides only what it supports.
 * Void callbacks do nothing, and boolean checks return false except isSMSEnabled, which returns
 * true. Every method here that returns an object returns null. The class is abstract and leaves
 * thirteen interface methods unimplemented, among them the custom-statement hooks, the connection
 * checks and getSystemProperties, and a concrete subclass must supply them.
 */
package com.zoho.workengine.parser.external;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.zoho.workengine.parser.symbolTable.NView;
import com.zoho.workengine.parser.symbolTable.NViewComponent;
import com.zoho.workengine.parser.symbolTable.SymbolTable;
import com.zoho.workengine.parser.symbolTable.VariableDataType;

import java.util.List;

import org.antlr.runtime.tree.CommonTree;

/**
 * throwDSCompatibilityException is not overridden here, so subclasses inherit the interface's
 * empty default.
 */
public abstract class ClientInterfaceImpl implements ClientInterface 
{
    /**
     * None of the addTo defaults touch dataObj or the rows passed in, so with these defaults the
     * DataObject is left exactly as the caller built it.
     */
    @Override
    public void addToWorkflowForms(DataObject dataObj, Row workFlowTempRow, Object formIds, boolean hasFieldRef) throws Exception
    {
        //do nothing
    }

    @Override
    public void addToWorkFlowFormComponents(DataObject dataObj, Row workFlowTempRow, Object formCompId) throws Exception
    {
        // Do nothing
    }

    @Override
    public void addToShareAppImplTask(DataObject dataObj, Object shareCompId, Object appId) throws Exception
    {
        // Do nothing
    }

    @Override
    public void addToSharePageImplTask(DataObject dataObj, Object shareCompId, Object pageId) throws Exception
    {
        // Do nothing

    }

    @Override
    public void addToSharePageCompImplTask(DataObject dataObj, Object shareCompId, int compType, Object pageCompId) throws Exception
    {
        // Do nothing

    }

    /**
     * Every property check fails unless a subclass overrides this.
     */
    @Override
    public boolean hasUserProp(String propname) throws Exception
    {
        return false;
    }

    @Override
    public void generateISCTicket(String functionName, Long appId, Long userId) throws Exception
    {
        // Do nothing

    }

    @Override
    public void populateAuthToken(int serviceID) throws Exception
    {
        // Do nothing
    }

    @Override
    public void addToHtmlComponentDetails(CommonTree htmlViewTree, Long workflowID) throws Exception
    {
        // Do nothing
    }

    @Override
    public void addToViewAttachment(Row emailAttachment, Object viewID, Row expressionRow, int fileType, DataObject dataObj) throws Exception
    {
        // do nothing
    }

    @Override
    public void addToReportAttachment(Row emailAttachment, Object reportID, Row expressionRow, int fileType, DataObject dataObj) throws Exception
    {
        // do nothing
    }

    @Override
    public void addToTemplateAttachment(Row emailAttachment, Object templateID, int fileType, DataObject dataObj) throws Exception
    {
        // do nothing
    }

    @Override
    public void addToWorkflowExprInWF(Row functionWFTemplate, Object functionWFID, Row functionTemp, DataObject dataObj) throws DataAccessException
    {
        // do nothing
    }

    @Override
    public void addToCriteriaComponents(Object criteriaID, Object compID, DataObject dataObj) throws DataAccessException
    {
        // do nothing
    }

    /**
     * Reports every feature as disabled for every user, whatever featureConst holds.
     */
    @Override
    public boolean isFeatureEnabled(String userId, int featureConst) throws DataAccessException
    {
        return false;
    }

    /**
     * It keeps the DataAccessException clause although the body cannot throw, so overriding
     * subclasses may still throw that exception.
     */
    @Override
	public boolean isOrgAccount(Long userZuid) throws DataAccessException {
        return false;
    }
    
	/**
	 * Null is the only answer here, so callers need a null check before using the value.
	 */
	@Override
	public String getServerPropertyValue(String propertyName) {
		return null;
	}

	@Override
	public boolean validateAssignedType(NViewComponent nViewComponent, VariableDataType variableDataType) {
		return false;
	}

	@Override
	public boolean isButtonComponent(NView deluge2NView, String linkName) {
		return false;
	}

	@Override
	public String getDefaultTimeZone() {
		return null;
	}

	@Override
	public void addToShareProfileRoleImplTask(DataObject dataObj, Object shareCompId, Object profileId, Object roleId)
			throws Exception {
		// do nothing
	}

	@Override
	public boolean isAttachmentFeatureEnabled() {
		return false;
	}

	@Override
	public Long getAppIdOfFunction(String funLinkName, boolean isConnectedFunction) {
		return null;
	}

	@Override
	public String getConnectionLinkName(Long connId) {
		return null;
	}

	/**
	 * Returns null rather than an empty list, so code that iterates the result must test for null
	 * first.
	 */
	@Override
	public List<String> getAllowedServices() {
		return null;
	}

	@Override
	public boolean isCPAFetchCriteriaEnabled() {
		return false;
	}

	@Override
	public String getIDStringInDBFormat(Long id, String key) {
		return null;
	}

	@Override
	public String getProperAppLinkName(String currentAppLinkName, String otherAppLinkName, SymbolTable symbolTable)
			throws Exception {
		return null;
	}
	
	@Override
	public boolean isValidApp(String appLinkName) throws Exception {
		return false;
	}

	@Override
	public void validateMailServerConfig(int smtpType) {
		// No Implementation
	}

	/**
	 * This is the one boolean default that is true, so SMS reads as enabled unless a subclass
	 * returns otherwise.
	 */
	@Override
	public boolean isSMSEnabled() {
		return true;
	}

	@Override
	public Long getEmailAddressVerifiedId(String toAddValue) throws Exception {
		return null;
	}

	/**
	 * This override drops the interface's throws Exception, so a subclass of this class that
	 * overrides it cannot declare checked exceptions either.
	 */
	@Override
	public boolean isBlueprintV2Enabled(SymbolTable currentAppBean) {
		return false;
	}

	/**
	 * With these defaults every form, blueprint, stage and transition name reads as invalid, and
	 * getBlueprintID, getStageID and getTransitionID all give null.
	 */
	@Override
	public boolean isValidFormName(SymbolTable currentAppBean, String formLinkName) throws Exception {
		return false;
	}

	@Override
	public boolean isValidBlueprintWfName(SymbolTable currentAppBean, String formLinkName, String blueprintLinkName)
			throws Exception {
		return false;
	}

	@Override
	public boolean isValidStageName(SymbolTable currentAppBean, String formLinkName, String blueprintLinkName,
			String stageName) throws Exception {
		return false;
	}

	@Override
	public boolean isValidTransitionName(SymbolTable currentAppBean, String formLinkName, String blueprintLinkName,
			String transitionName) throws Exception {
		return false;
	}

	@Override
	public Long getBlueprintID(SymbolTable currentAppBean, String formLinkName, String blueprintLinkName)
			throws Exception {
		return null;
	}

	@Override
	public Long getStageID(SymbolTable currentAppBean, String formLinkName, String blueprintLinkName, String stageName)
			throws Exception {
		return null;
	}

	@Override
	public Long getTransitionID(SymbolTable currentAppBean, String formLinkName, String blueprintLinkName,
			String transitionName) throws Exception {
		return null;
	}

	/**
	 * No field backs the flag and setDCMigration discards its argument. After setDCMigration(true)
	 * this still returns false, unless a subclass overrides both methods.
	 */
	@Override
	public boolean isDCMigration() {
		return false;
	}

	@Override
	public void setDCMigration(boolean isDCMigration) {
		// Do nothing
	}
}
