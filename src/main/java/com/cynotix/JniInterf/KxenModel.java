/*
 * Wraps a native model handle behind the common KxenModel API. Each method forwards its arguments
 * to the native object, which writes any results into holder objects and returns an integer
 * status. The status goes to KxenClassFactory.processResult along with the call name, and then the
 * holder value is returned. Child objects such as stores, spaces, protocols, transforms and
 * parameters come back as new JNI wrappers that take this model as parent and share its factory.
 * Three cases step outside that flow: sendMode turns an abort code into a checked exception,
 * getMessage returns null when no message remains, and the parameter lookups first drain context
 * messages on a negative status.
 */
package com.cynotix.JniInterf;

import com.cynotix.CommonInterf.Exception.KxenAbortException;
import com.cynotix.CommonInterf.KxenModeTag;
import com.cynotix.CommonInterf.KxenObject;
import com.cynotix.KxModelJni.BooleanHolder;
import com.cynotix.KxModelJni.IKxenModel;
import com.cynotix.KxModelJni.IKxenParameterHolder;
import com.cynotix.KxModelJni.IKxenProtocolHolder;
import com.cynotix.KxModelJni.IKxenSpaceHolder;
import com.cynotix.KxModelJni.IKxenStoreHolder;
import com.cynotix.KxModelJni.IKxenTransformHolder;
import com.cynotix.KxModelJni.IntHolder;
import com.cynotix.KxModelJni.KxObject;
import com.cynotix.KxModelJni.StringHolder;
import com.cynotix.Utils.StringUtilities;

/**
 * Implements JniObject so other wrappers can reach the native handle through getObject.
 */
public class KxenModel extends com.cynotix.CommonInterf.KxenModel implements JniObject
{
	/**
	 * Native model that every public method delegates to; it is also the value getObject hands
	 * out.
	 */
	private IKxenModel mObject;
	/**
	 * Factory shared with every child wrapper this model creates, and used by freeResources to
	 * delete this instance.
	 */
	private KxenClassFactory mFactory;

	/**
	 * The parent goes to the superclass; the native handle and factory are kept as given, without
	 * checks.
	 */
	protected KxenModel(IKxenModel iModel, KxenObject iParent, KxenClassFactory iFactory)
	{
		super(iParent);
		mObject = iModel;
		mFactory = iFactory;
	}
	/**
	 * The decision about what a status code means is left entirely to the factory; iCall and iArgs
	 * only label the call in whatever it reports.
	 */
	private void processResult(int iCode, String iCall, String iArgs)
	{
		KxenClassFactory.processResult(iCode, iCall, iArgs);
	}
	/**
	 * Used by calls whose arguments are not included in the report, so it passes an empty argument
	 * string.
	 */
	private void processResult(int iCode, String iCall)
	{
		processResult(iCode, iCall, "");
	}
	/**
	 * On a negative code, the messages of the context returned by getWithContext are processed
	 * before the factory sees the code. Zero and positive codes go straight to the factory, the
	 * same as processResult.
	 */
	private void lightProcessResult(int iCode, String iCall, String iArgs)
	{
		if (iCode < 0) 
			getWithContext().processMessages();
		KxenClassFactory.processResult(iCode, iCall, iArgs);
	}
	
	public void setContextInfo(String iLocale, int iLevel)
	{
		int lErr = mObject.setContextInfo(iLocale, iLevel);
		processResult(lErr, "setContextInfo");
	}

	/**
	 * The three arguments are reported as one comma-joined string, e.g. true, 3, 500 gives
	 * "true,3,500".
	 */
	public void setBusyInfo(boolean iRetry, int iRetryCount, int iRetryDelay)
	{
		int lErr = mObject.setBusyInfo(iRetry, iRetryCount, iRetryDelay);
		processResult(lErr, "setBusyInfo", iRetry + "," + iRetryCount + "," + iRetryDelay);
	}
	public void setName(String iName)
	{
		int lErr = mObject.setName(iName);
		processResult(lErr, "setName");
	}

	/**
	 * Same pattern as the other getters: an empty holder is filled by the native call, and its
	 * value is read only after the status has been handled.
	 */
	public String getName()
	{
		StringHolder lName = new StringHolder();
		int lErr = mObject.getName(lName);
		processResult(lErr, "getName");
		return lName.value;
	}

	public String getClassName()
	{
		StringHolder lName = new StringHolder();
		int lErr = mObject.getClassName(lName);
		processResult(lErr, "getClassName");
		return lName.value;
	}

	public String getClassVersion()
	{
		StringHolder lString = new StringHolder();
		int lErr = mObject.getClassVersion(lString);
		processResult(lErr, "getClassVersion");
		return lString.value;
	}

	public int getVersion()
	{
		IntHolder lInt = new IntHolder();
		int lErr = mObject.getVersion(lInt);
		processResult(lErr, "getVersion");
		return lInt.value;
	}

	public String getDate()
	{
		StringHolder lString = new StringHolder();
		int lErr = mObject.getDate(lString);
		processResult(lErr, "getDate");
		return lString.value;
	}

	/**
	 * Returns the integer the native call writes into the holder; the credentials are passed
	 * through unchanged.
	 */
	public int openNewStore(String iStoreClassName, String iStoreFullName, String iUser, String iPassword)
	{
		IntHolder lInt = new IntHolder();
		int lErr = mObject.openNewStore(iStoreClassName,
						iStoreFullName,
						iUser,
						iPassword,
						lInt);
		processResult(lErr, "openNewStore");
		return lInt.value;
	}

	public int getStoreCount()
	{
		IntHolder lInt = new IntHolder();
		int lErr = mObject.getStoreCount(lInt);
		processResult(lErr, "getStoreCount");
		return lInt.value;
	}

	/**
	 * A new wrapper is built on every call, so two calls with the same index give two distinct
	 * Java objects over the returned handles.
	 */
	public com.cynotix.CommonInterf.KxenStore getStore(int iStoreIndex)
	{
		IKxenStoreHolder lStore = new IKxenStoreHolder();
		int lErr = mObject.getStore(iStoreIndex, lStore);
		processResult(lErr, "getStore");

		return new KxenStore(lStore.value, this, getFactory());
	}

	public void newDataSet(String iDataSetName, String iOpen, int iStoreIndexInModel)
	{
		int lErr = mObject.newDataSet(iDataSetName, iOpen, iStoreIndexInModel);
		processResult(lErr, "newDataSet");
	}
	/**
	 * A version of -1 is sent to the native side as 0; any other value passes unchanged, e.g. -1
	 * becomes 0 and 2 stays 2.
	 */
	public void newVersionedDataSet(String iDataSetName, String iOpen, int iVersion, int iStoreIndexInModel)
	{
		int lVersion = iVersion;
		if (-1 == iVersion)
			lVersion = 0;
		int lErr = mObject.newVersionedDataSet(iDataSetName, iOpen, lVersion, iStoreIndexInModel);
		processResult(lErr, "newVersionedDataSet");
	}
	/**
	 * Both versions follow the same rule independently, e.g. (-1, 4) is sent as (0, 4).
	 */
	public void newAnalyticalDataSet(String iDataSetName,
					String iARName, int iARVersion,
					String iTSPName, int iTSPVersion,
					int iStoreIndexInModel)
	{
		int lARVersion = iARVersion;
		if (-1 == iARVersion)
			lARVersion = 0;
		int lTSPVersion = iTSPVersion;
		if (-1 == iTSPVersion)
			lTSPVersion = 0;
		int lErr = mObject.newAnalyticalDataSet(iDataSetName,
							iARName, lARVersion,
							iTSPName, lTSPVersion,
							iStoreIndexInModel);
		processResult(lErr, "newAnalyticalDataSet");
	}
	
	public void readSpaceDescription(String iDataSetName, String iDescriptionOpenName, int iStoreIndexInModel)
	{
		int lErr = mObject.readSpaceDescription(iDataSetName, iDescriptionOpenName, iStoreIndexInModel);
		processResult(lErr, "readSpaceDescription");
	}
	public void guessSpaceDescription(String iDataSetName)
	{
		int lErr = mObject.guessSpaceDescription(iDataSetName);
		processResult(lErr, "guessSpaceDescription");
	}
	/**
	 * iMaxLineCount is forwarded unchanged; any meaning of zero or negative values is left to the
	 * native call.
	 */
	public void fillSpaceStatistics(String iDataSetName, int iMaxLineCount)
	{
		int lErr = mObject.fillSpaceStatistics(iDataSetName, iMaxLineCount);
		processResult(lErr, "fillSpaceStatistics");
	}
	public void saveSpaceDescription(String iDataSetName, String iDescriptionOpenName, int iStoreIndexInModel)
	{
		int lErr = mObject.saveSpaceDescription(iDataSetName, iDescriptionOpenName, iStoreIndexInModel);
		processResult(lErr, "saveSpaceDescription");
	}
	
	public int getDataSetCount()
	{
		IntHolder lInt = new IntHolder();
		int lErr = mObject.getDataSetCount(lInt);
		processResult(lErr, "getDataSetCount");
		return lInt.value;
	}
	/**
	 * Wraps whatever handle the native lookup put in the holder, using this model as parent.
	 */
	public com.cynotix.CommonInterf.KxenSpace getDataSetFromName(String iDataSetName)
	{
		IKxenSpaceHolder lSpace = new IKxenSpaceHolder();
		int lErr = mObject.getDataSetFromName(iDataSetName, lSpace);
		processResult(lErr, "getDataSetFromName");

		return new KxenSpace(lSpace.value, this, getFactory());
	}

	/**
	 * The native call also returns the data set name, which is discarded here; getDataSetName is
	 * the variant that keeps it.
	 */
	public com.cynotix.CommonInterf.KxenSpace getDataSet(int iDataSetIndex)
	{
		IKxenSpaceHolder lSpace = new IKxenSpaceHolder();
		StringHolder lString = new StringHolder();
		int lErr = mObject.getDataSet(iDataSetIndex,
				lString,
				lSpace);
		processResult(lErr, "getDataSet");
		
		return new KxenSpace(lSpace.value, this, getFactory());
	}

	/**
	 * Uses the same native getDataSet call as getDataSet, so failures are reported under the name
	 * "getDataSet" rather than "getDataSetName".
	 */
	public String getDataSetName(int iDataSetIndex)
	{
		IKxenSpaceHolder lSpace = new IKxenSpaceHolder();
		StringHolder lString = new StringHolder();
		int lErr = mObject.getDataSet(iDataSetIndex,
				lString,
				lSpace);
		processResult(lErr, "getDataSet");
		
		// The space handle comes back alongside the name, so it is wrapped and released right away
		// because only the name is used.
		KxenSpace lDummySpace = new KxenSpace(lSpace.value, this, getFactory());
		lDummySpace.release();
		return lString.value;
	}

	public void insertTransformInProtocol(String iProtocolName, String iTransformClassName, int iPlaceInProtocol)
	{
		int lErr = mObject.insertTransformInProtocol(iProtocolName,
								iTransformClassName,
								iPlaceInProtocol);
		processResult(lErr, "insertTransformInProtocol");
	}

	/**
	 * Returns the integer the native call writes into the holder, unlike addTransformInProtocol,
	 * which returns nothing.
	 */
	public int pushTransformInProtocol(String iProtocolName, String iTransformClassName)
	{
		IntHolder lInt = new IntHolder();
		int lErr = mObject.pushTransformInProtocol(iProtocolName,
							   iTransformClassName,
							   lInt);
		processResult(lErr, "pushTransformInProtocol");
		return lInt.value;
	}

	public void addTransformInProtocol(String iProtocolName, String iTransformClassName)
	{
		int lErr = mObject.addTransformInProtocol(iProtocolName, iTransformClassName);
		processResult(lErr, "addTransformInProtocol");
	}

	public void popTransformFromProtocol(String iProtocolName)
	{
		int lErr = mObject.popTransformFromProtocol(iProtocolName);
		processResult(lErr, "popTransformFromProtocol");
	}

	public int getProtocolCount()
	{
		IntHolder lInt = new IntHolder();
		int lErr = mObject.getProtocolCount(lInt);
		processResult(lErr, "getProtocolCount");
		return lInt.value;
	}

	public String getProtocolName(int iProtocolIndex)
	{
		StringHolder lString = new StringHolder();
		int lErr = mObject.getProtocolName(iProtocolIndex, lString);
		processResult(lErr, "getProtocolName");
		return lString.value;
	}

	public com.cynotix.CommonInterf.KxenProtocol getProtocolFromName(String iProtocolName)
	{
		IKxenProtocolHolder lProtocol = new IKxenProtocolHolder();
		int lErr = mObject.getProtocolFromName(iProtocolName, lProtocol);
		processResult(lErr, "getProtocolFromName");

		return new KxenProtocol(lProtocol.value, this, getFactory());
	}

	public int getTransformCountInProtocol(String iProtocolName)
	{
		IntHolder lInt = new IntHolder();
		int lErr = mObject.getTransformCountInProtocol(iProtocolName, lInt);
		processResult(lErr, "getTransformCountInProtocol");

		return lInt.value;
	}

	/**
	 * iPlace is passed through unchecked; the range is enforced only by the native side through
	 * its status code.
	 */
	public com.cynotix.CommonInterf.KxenTransform getTransformInProtocol(String iProtocolName, int iPlace)
	{
		IKxenTransformHolder lTransform = new IKxenTransformHolder();
		int lErr = mObject.getTransformInProtocol(iProtocolName,
							   iPlace,
							   lTransform);
		processResult(lErr, "getTransformInProtocol");

		return new KxenTransform(lTransform.value, this, getFactory());
	}

	/**
	 * The common mode tag is converted to the native tag through its integer value; postCheck,
	 * postMode and sendMode convert it the same way.
	 */
	public void checkMode(KxenModeTag iMode)
	{
		int lErr = mObject.checkMode(com.cynotix.KxModelJni.KxenModeTag.from_int(iMode.value()));
		processResult(lErr, "checkMode");
	}

	public void postCheck(KxenModeTag iMode)
	{
		int lErr = mObject.postCheck(com.cynotix.KxModelJni.KxenModeTag.from_int(iMode.value()));
		processResult(lErr, "postCheck");
	}

	public void postMode(KxenModeTag iMode, int iStoreIndexInModel)
	{
		int lErr = mObject.postMode(com.cynotix.KxModelJni.KxenModeTag.from_int(iMode.value()), iStoreIndexInModel);
		processResult(lErr, "postMode");
	}

	/**
	 * The abort code is tested before processResult, so callers get a checked KxenAbortException
	 * for an aborted run instead of the factory's generic handling. Any other code goes through
	 * processResult as usual.
	 */
	public void sendMode(KxenModeTag iMode, int iStoreIndexInModel) throws KxenAbortException
	{
		int lErr = mObject.sendMode(com.cynotix.KxModelJni.KxenModeTag.from_int(iMode.value()), iStoreIndexInModel);
		// error code returned when the run was aborted
		if (lErr == KxenClassFactory.KXEN_E_ABORT)
			throw new KxenAbortException();
		processResult(lErr, "sendMode");
	}

	/**
	 * Returns the flag written by the native call, not whether the call succeeded; failures are
	 * handled by processResult.
	 */
	public boolean stopRequest()
	{
		BooleanHolder lBoolean = new BooleanHolder();
		int lErr = mObject.stopRequest(lBoolean);
		processResult(lErr, "stopRequest");
		return lBoolean.value;
	}

	public boolean isRunning()
	{
		BooleanHolder lBoolean = new BooleanHolder();
		int lErr = mObject.isRunning(lBoolean);
		processResult(lErr, "isRunning");
		return lBoolean.value;
	}

	public boolean isChecked()
	{
		BooleanHolder lBoolean = new BooleanHolder();
		int lErr = mObject.isChecked(lBoolean);
		processResult(lErr, "isChecked");
		return lBoolean.value;
	}

	public boolean isReady()
	{
		BooleanHolder lBoolean = new BooleanHolder();
		int lErr = mObject.isReady(lBoolean);
		processResult(lErr, "isReady");
		return lBoolean.value;
	}

	public void forgetTransform(String iProtocolName, int iPlace)
	{
		int lErr = mObject.forgetTransform(iProtocolName,
						   iPlace);
		processResult(lErr, "forgetTransform");
	}

	/**
	 * saveModelExt and saveModelClass follow the same flow; they add a properties string or a
	 * class name to the native call.
	 */
	public void saveModel(int iStoreIndexInModel, String iSaveSpaceName, String iComment)
	{
		int lErr = mObject.saveModel(iStoreIndexInModel,
				iSaveSpaceName,
				iComment);
		processResult(lErr, "saveModel");
	}

	public void saveModelExt(int iStoreIndexInModel, String iSaveSpaceName, String iComment, String iProperties)
	{
		int lErr = mObject.saveModelExt(iStoreIndexInModel,
				iSaveSpaceName,
				iComment,
				iProperties);
		processResult(lErr, "saveModelExt");
	}

	public void saveModelClass(int iStoreIndexInModel, String iClassName, String iSaveSpaceName, String iComment)
	{
		int lErr = mObject.saveModelClass(iStoreIndexInModel,
				iClassName,
				iSaveSpaceName,
				iComment);
		processResult(lErr, "saveModelClass");
	}

	public void commitModel(int iStoreIndexInModel, String iComment)
	{
		int lErr = mObject.commitModel(iStoreIndexInModel,
				iComment);
		processResult(lErr, "commitModel");
	}

	public void setSimulationValue(String iVariableName, String iValue)
	{
		int lErr = mObject.setSimulationValue(iVariableName,
				iValue);
		processResult(lErr, "setSimulationValue");
	}

	public void clearSimulationValue(String iVariableName)
	{
		int lErr = mObject.clearSimulationValue(iVariableName);
		processResult(lErr, "clearSimulationValue");
	}

	/**
	 * Runs on whatever values earlier setSimulationValue calls left in place; clearSimulationValue
	 * removes one of them by variable name.
	 */
	public void runSimulation()
	{
		int lErr = mObject.runSimulation();
		processResult(lErr, "runSimulation");
	}

	public String getSimulationOutput(String iVariableName)
	{
		StringHolder lString = new StringHolder();
		int lErr = mObject.getSimulationOutput(iVariableName, lString);
		processResult(lErr, "getSimulationOutput");
		return lString.value;
	}

	public int getPossibleDataSetCount()
	{
		IntHolder lInt = new IntHolder();
		int lErr = mObject.getPossibleDataSetCount(lInt);
		processResult(lErr, "getPossibleDataSetCount");
		return lInt.value;
	}

	public String getPossibleDataSet(int iDataSetIdx)
	{
		StringHolder lString = new StringHolder();
		int lErr = mObject.getPossibleDataSet(iDataSetIdx, lString);
		processResult(lErr, "getPossibleDataSet");
		return lString.value;
	}

	/**
	 * All three strings are filled by one native call and copied into a single ProductInformation
	 * after the status check.
	 */
	public com.cynotix.CommonInterf.ProductInformation getInfo()
	{
		StringHolder lProductName = new StringHolder();
		StringHolder lVersion = new StringHolder();
		StringHolder lInfo = new StringHolder();
		int lErr = mObject.getInfo(lProductName,
				lVersion,
				lInfo);
		processResult(lErr, "getInfo");
		return new com.cynotix.CommonInterf.ProductInformation(lProductName.value,
				lVersion.value,
				lInfo.value);
	}

	/**
	 * A no-more-data code returns null before processResult sees it, so a caller can poll
	 * repeatedly until null without that code being treated by the factory. Any other code is
	 * handled normally, then the three holders are packed into a Message.
	 */
	public com.cynotix.CommonInterf.Message getMessage(int iMaxLevel, String iLocale)
	{
		StringHolder lMessage = new StringHolder();
		StringHolder lSource = new StringHolder();
		IntHolder lLevel = new IntHolder();
		int lErr = mObject.getMessage(iMaxLevel,
				iLocale,
				lMessage,
				lSource,
				lLevel);
		// no pending message
		if (lErr == KxenClassFactory.KXEN_E_NOMOREDATA)
		{
			return null;
		}
		processResult(lErr, "getMessage");
		return new com.cynotix.CommonInterf.Message(lMessage.value,
				lSource.value,
				lLevel.value);
	}

	public void generateCode(String iType, String iDirectory, String iFileName)
	{
		int lErr = mObject.generateCode(iType, iDirectory, iFileName);
		processResult(lErr, "generateCode");
	}

	public void generateCode2(String iType, String iDirectory, String iFileName, String iTargetName,
							  String iSpaceName, String iKeyName)
	{
		int lErr = mObject.generateCode2(iType, iDirectory, iFileName, iTargetName, iSpaceName, iKeyName);
		processResult(lErr, "generateCode2");
	}

	/**
	 * The integer estimate and its extra text are filled by one native call and returned together.
	 */
	public com.cynotix.CommonInterf.KxenModel.Estimate getEstimate(String iEstimateType)
	{
		IntHolder lEstimate = new IntHolder();
		StringHolder lAdditionnalInfo = new StringHolder();
		int lErr = mObject.getEstimate(iEstimateType,
				lEstimate,
				lAdditionnalInfo);
		processResult(lErr, "getEstimate");
		return new com.cynotix.CommonInterf.KxenModel.Estimate(lEstimate.value, lAdditionnalInfo.value);
	}

	public String serialize()
	{
		StringHolder lString = new StringHolder();
		int lErr = mObject.serialize(lString);
		processResult(lErr, "serialize");
		return lString.value;
	}

	/**
	 * The format, extended flag and locale go straight to the native serializer; the result comes
	 * back as one string.
	 */
	public String serializeWithFormat(String iFormat, boolean iExtended, String iLocale)
	{
		StringHolder lString = new StringHolder();
		int lErr = mObject.serializeWithFormat(iFormat, iExtended, iLocale, lString);
		processResult(lErr, "serializeWithFormat");
		return lString.value;
	}

	/**
	 * Takes a string such as one returned by serialize and passes it to the native side unchanged.
	 */
	public void deserialize(String iSerialized)
	{
		int lErr = mObject.deserialize(iSerialized);
		processResult(lErr, "deserialize");
	}

	public void changeParameter(String iParameterPath, String iNewValue)
	{
		int lErr = mObject.changeParameter(iParameterPath, iNewValue);
		processResult(lErr, "changeParameter");
	}

	/**
	 * Uses lightProcessResult with an empty argument string, so context messages are processed
	 * first on a negative code.
	 */
	public com.cynotix.CommonInterf.KxenParameter getParameter(String iParameterPath)
	{
		IKxenParameterHolder lParameter = new IKxenParameterHolder();
		int lErr = mObject.getParameter(iParameterPath, lParameter);
		lightProcessResult(lErr, "getParameter", "");
		return new KxenParameter(lParameter.value, this, getFactory());
	}

	public void validateParameter()
	{
		int lErr = mObject.validateParameter();
		processResult(lErr, "validateParameter");
	}

	/**
	 * Sub-item names are joined with tabs, e.g. {"Value","KeyLevel"} becomes "Value\tKeyLevel".
	 * The same joined string is sent to the native call, reported as the argument on failure, and
	 * passed to DefaultDataTable together with the names and values the native call returned.
	 */
	public com.cynotix.CommonInterf.DataTable getParameterSubEntries(String iParameterPath, String[] iSubItems)
	{
		String lSubItems = StringUtilities.join(iSubItems, '\t');
		StringHolder lNames = new StringHolder();
		StringHolder lValues = new StringHolder();
		int lErr = mObject.getParameterSubEntries(iParameterPath, lSubItems, lNames, lValues);
		lightProcessResult(lErr, "getParameterSubEntries", lSubItems);
		return new com.cynotix.CommonInterf.DefaultDataTable(lNames.value, lSubItems, lValues.value);
	}
	/**
	 * The common context is wrapped in a JniContext for the native side. Any exception from the
	 * native call or from processResult, including runtime ones, is printed and rethrown wrapped
	 * in a new RuntimeException.
	 */
	public void setContext(com.cynotix.CommonInterf.KxenContext iContext, String iLocale, int iLevel, boolean iAutoConfirm)
	{
		JniContext lContext = new JniContext(iContext);
		try {
			int lErr = mObject.setContext(lContext, iLocale, iLevel, iAutoConfirm);
			processResult(lErr, "setContext");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	/**
	 * The separator, line values and output names are forwarded as given; the single result string
	 * is returned after the status check.
	 */
	public String runLineSimulation(String iFieldSeparator, String iLineValues, String iOutVarNames)
	{
		StringHolder lResult = new StringHolder();
		int lErr = mObject.runLineSimulation(iFieldSeparator,
				iLineValues,
				iOutVarNames,
				lResult);
		processResult(lErr, "runLineSimulation");
		return lResult.value;
	}

	/**
	 * Exposes the native handle for JniObject users.
	 */
	@Override
	public KxObject getObject()
	{
		return mObject;
	}

	private KxenClassFactory getFactory()
	{
		return mFactory;
	}

	/**
	 * Releases this wrapper by asking the shared factory to delete the instance.
	 */
	protected void freeResources()
	{
		getFactory().deleteInstance(this);
	}
	public void processMessages()
	{
		return;
	}
}
