/*
 * Wraps a native store object behind the common store API. Each public method allocates holder
 * objects, calls the matching method on the wrapped IKxenStore, and passes the returned integer
 * code, the call name and an argument text to KxenClassFactory.processResult before reading the
 * holder values. Lists that come back as newline-separated strings are split into arrays, and an
 * empty string gives an empty array. Native parameters, models, spaces and containers are wrapped
 * in this package's classes, which get this store as parent and the same factory. Several listing
 * calls are timed by a Chrono that starts before the native call.
 */
package com.cynotix.JniInterf;

import com.cynotix.CommonInterf.DataTable;
import com.cynotix.CommonInterf.DefaultDataTable;
import com.cynotix.CommonInterf.Exception.KxenRuntimeException;
import com.cynotix.CommonInterf.KxenContext;
import com.cynotix.CommonInterf.KxenObject;
import com.cynotix.CommonInterf.Message;
import com.cynotix.CommonInterf.ProductInformation;
import com.cynotix.KxModelJni.BooleanHolder;
import com.cynotix.KxModelJni.IKxenContainerHolder;
import com.cynotix.KxModelJni.IKxenModelHolder;
import com.cynotix.KxModelJni.IKxenParameterHolder;
import com.cynotix.KxModelJni.IKxenSpaceHolder;
import com.cynotix.KxModelJni.IKxenStore;
import com.cynotix.KxModelJni.IntHolder;
import com.cynotix.KxModelJni.KxObject;
import com.cynotix.KxModelJni.StringHolder;
import com.cynotix.Utils.Chrono;
import com.cynotix.Utils.StringUtilities;

/**
 * Serves as the native-backed implementation of the common store type, and exposes the wrapped
 * native handle to the JNI layer through getObject.
 */
public class KxenStore extends
		com.cynotix.CommonInterf.KxenStore
		implements JniObject {

	/**
	 * The parent goes to the superclass, while the native store and factory are kept in fields
	 * that every later call uses; neither argument is checked for null here.
	 */
	protected KxenStore(final IKxenStore iStore, final KxenObject iParent, final KxenClassFactory iFactory) {
		super(iParent);
		mObject = iStore;
		mFactory = iFactory;
	}

	/**
	 * Forwards the code, call name and argument text unchanged to the factory's shared handler.
	 * Callers build the argument text themselves, and none of them put a password into it.
	 */
	private static void processResult(int iCode, String iCall, String iArgs) {
		KxenClassFactory.processResult(iCode,iCall,iArgs);
	}
	/**
	 * Used by calls that have no arguments worth reporting; it passes an empty argument text.
	 */
	private static void processResult(int iCode, String iCall) {
		processResult(iCode,iCall,"");
	}


	/**
	 * The count is read from the holder only after processResult has been given the native code,
	 * so a failing code is handled before the value is used.
	 */
	public int lsCount(String iRootName) {
		IntHolder lCountHolder = new IntHolder();
		//Rem: Delegation Call.
		int lErr = mObject.lsCount(iRootName, lCountHolder);
		processResult(lErr,"lsCount",iRootName);
		return lCountHolder.value;
	}

	/**
	 * Both names come back through separate out-holders and go into one SubStore that holds this
	 * store as its owner.
	 */
	public SubStore lsGet(String iRootName, int iIdx) {
		StringHolder lShortHolder = new StringHolder();
		StringHolder lFullHolder = new StringHolder();
		//Rem: Delegation Call.
		int lErr = mObject.lsGet(iRootName, iIdx, lShortHolder, lFullHolder);
		processResult(lErr,"lsGet",iRootName+","+iIdx);
		return new SubStore(this,lShortHolder.value, lFullHolder.value);
	}

	/**
	 * The native layer returns two parallel lists, short names and full names, each joined with
	 * '\n'.
	 */
	public SubStore[] lsStores(String iRootName) {
		StringHolder lShortsHolder = new StringHolder();
		StringHolder lFullsHolder = new StringHolder();
		//Rem: Delegation Call.
		int lErr = mObject.lsStores(iRootName, lShortsHolder, lFullsHolder);
		processResult(lErr,"lsStores",iRootName);

		// The empty array is returned only when both strings are empty. If just one is empty, the
		// code goes on to split both and compare their lengths.
		if (("".equals(lShortsHolder.value)) && ("".equals(lFullsHolder.value))) {
			return new SubStore[0];
		} else {
			// Entry i of each split belongs to the same sub-store. For example, "a\nb" with
			// "/r/a\n/r/b" gives the pairs (a,/r/a) and (b,/r/b), provided each split yields two
			// items.
			final String [] lShorts = StringUtilities.split(lShortsHolder.value,'\n');
			final String [] lFulls  = StringUtilities.split(lFullsHolder.value,'\n');
			// A different number of short and full names means the pairs cannot be matched, so no
			// partial array is built.
			if (lShorts.length != lFulls.length) {
				throw new KxenRuntimeException("Invalid argument "+ "(Short.length != Full.length" );
			}
			final SubStore [] lResult = new SubStore [lShorts.length];
			for (int i=0; i<lShorts.length; i++) {
				lResult[i] = new SubStore(this,lShorts[i], lFulls[i]);
			}
			return lResult;
		}
	}

	@Override
	public void openStore(String iOpen,
			              String iUser,
			              String iPassword) {
		//Rem: Delegation Call.
		int lErr = mObject.openStore(iOpen, iUser, iPassword);
		// The argument text holds the open string and the user name, but not the password.
		processResult(lErr,"openStore",iOpen+","+iUser);
	}

	public void closeStore() {
		//Rem: Delegation Call.
		int lErr = mObject.closeStore();
		processResult(lErr,"closeStore");
	}


	public int lsSpaceCount() {
		// The timer label names the call. stop is reached only when processResult returns
		// normally.
		Chrono lChrono = new Chrono("[AGG_EDITION] Store.lsSpaceCount");
		IntHolder lCountHolder = new IntHolder();
		int lErr = mObject.lsSpaceCount(lCountHolder);
		processResult(lErr,"lsSpaceCount");
		lChrono.stop();
		return lCountHolder.value;
	}

	public String lsSpaceGet(int iIdx) {
		Chrono lChrono = new Chrono("[AGG_EDITION] Store.lsSpaceGet");
		StringHolder lNameHolder = new StringHolder();
		//Rem: Delegation Call.
		int lErr = mObject.lsSpaceGet(iIdx, lNameHolder);
		// The index is turned into text so that processResult can report which entry was asked
		// for.
		processResult(lErr,"lsSpaceGet",""+iIdx);
		lChrono.stop();
		return lNameHolder.value;
	}

	public boolean hasSpace(String iSpaceName) {
		BooleanHolder lResultHolder = new BooleanHolder();
		//Rem: Delegation Call.
		int lErr = mObject.hasSpace(iSpaceName, lResultHolder);
		// The argument text is empty here, so the space name is not included in what processResult
		// receives.
		processResult(lErr,"hasSpace","");
		return lResultHolder.value;
	}

	public String[] lsSpaces() {
		Chrono lChrono = new Chrono("[AGG_EDITION] Store.lsSpaces");
		StringHolder lNamesHolder = new StringHolder();
		//Rem: Delegation Call.
		int lErr = mObject.lsSpaces(lNamesHolder);
		processResult(lErr,"lsSpaces");
		// An empty name list from the native side maps to a zero-length array rather than a
		// one-element array holding "".
		if ("".equals(lNamesHolder.value)) {
			return new String[0];
		}
		lChrono.stop();
		return StringUtilities.split(lNamesHolder.value,'\n');
	}

	public int lsModelDCount() {
		IntHolder lCountHolder = new IntHolder();
		//Rem: Delegation Call.
		int lErr = mObject.lsModelDCount(lCountHolder);
		processResult(lErr,"lsModelDCount");
		return lCountHolder.value;
	}

	/**
	 * Uses the extended native call lsModelDExtGet, which also fills a properties string. The
	 * eight holders are passed into ModelDescription in the same order they were filled.
	 */
	public ModelDescription lsModelDGet(int iIdx) {
		StringHolder lModelName = new StringHolder();
		StringHolder lClassName = new StringHolder();
		IntHolder lClassVersion = new IntHolder();
		StringHolder lSpaceName = new StringHolder();

		IntHolder lVersion = new IntHolder();
		StringHolder lDate = new StringHolder();
		StringHolder lComment = new StringHolder();
		StringHolder lProperties = new StringHolder();
		
		//Rem: Delegation Call.
		int lErr = mObject.lsModelDExtGet(iIdx,
				                            lModelName,lClassName,lClassVersion,lSpaceName,
				                            lVersion,lDate,lComment,lProperties);
		processResult(lErr,"lsModelDGet",""+iIdx);
		return new ModelDescription(lModelName.value,
				                  lClassName.value,lClassVersion.value,lSpaceName.value,
				                  lVersion.value,lDate.value,lComment.value,lProperties.value);
	}

	public void setContextInfo(String iLocale,
			                   int iLevel) {
		int lErr = mObject.setContextInfo(iLocale, iLevel);
		processResult(lErr,"setContextInfo",iLocale+","+iLevel);
	}

	public void setBusyInfo(boolean iRetry,
			                int iRetryCount,
			                int iRetryDelay) {
		int lErr = mObject.setBusyInfo(iRetry, iRetryCount, iRetryDelay);
		// All three retry settings are put into the argument text, for example true, 3 and 500
		// give "true,3,500".
		processResult(lErr,"setBusyInfo",iRetry+","+iRetryCount+","+iRetryDelay);
	}

	public void setDefaultUserPassword(String iUser,
			                           String iPassword) {
		//Rem: Delegation Call.
		int lErr = mObject.setDefaultUserPassword(iUser, iPassword);
		// Only the user name is passed on for reporting, never the password.
		processResult(lErr,"setDefaultUserPassword",iUser);
	}

	public void resetDefaultUserPassword() {
		//Rem: Delegation Call.
		int lErr = mObject.resetDefaultUserPassword();
		processResult(lErr,"resetDefaultUserPassword");
	}

	public void changeParameter(String iParameterPath,
			                    String iNewValue) {
		//Rem: Delegation Call.
		final int lErr = mObject.changeParameter(iParameterPath,iNewValue);
		// No argument text is given, so the parameter path and new value are not passed to
		// processResult.
		processResult(lErr,"changeParameter");
	}

	public com.cynotix.CommonInterf.KxenParameter getParameter(String iParameterPath) {
		final IKxenParameterHolder lParameter = new IKxenParameterHolder();
		//Rem: Delegation Call.
		final int lErr = mObject.getParameter(iParameterPath,lParameter);
		processResult(lErr,"getParameter",iParameterPath);
		// The native parameter is wrapped with this store as its parent and the shared factory, so
		// it is tied to this store wrapper.
		return new KxenParameter(lParameter.value,this,getFactory());
	}


	public void validateParameter() {
		//Rem: Delegation Call.
		final int lErr = mObject.validateParameter();
		processResult(lErr,"validateParameter");
	}

	public DataTable getParameterSubEntries(String iParameterPath,
			                                String[] iSubItems) {
		// The sub-item names are joined with tabs into one string, for example {"Value","Type"}
		// becomes "Value\tType". The same string is sent to the native call and reported to
		// processResult.
		final String lSubItems = StringUtilities.join(iSubItems,'\t');
		final StringHolder lNames = new StringHolder();
		final StringHolder lValues = new StringHolder();

		//Rem: Delegation Call.
		final int lErr = mObject.getParameterSubEntries(iParameterPath,lSubItems,lNames,lValues);
		processResult(lErr,"getParameterSubEntries",lSubItems);

		// The table is built from the returned names and values strings, with the joined sub-item
		// string as its column description.
		return new DefaultDataTable(lNames.value,lSubItems,lValues.value);
	}

	public String getName() {
		final StringHolder lName = new StringHolder();
		//Rem: Delegation Call.
		final int lErr = mObject.getName(lName);
		processResult(lErr,"getName");
		return lName.value;
	}

	public void setName(String iName) {
		//Rem: Delegation Call.
		final int lErr = mObject.setName(iName);
		processResult(lErr,"setName",iName);
	}

	public void eraseModelD(String iModelName, int iModelVersion) {
		//Rem: Delegation Call.
		final int lErr = mObject.eraseModelD(iModelName,iModelVersion);
		// No argument text is given here, so the model name and version are not passed to
		// processResult.
		processResult(lErr,"eraseModelD");
	}

	public int getLastModelVersion(String iModelName) {
		final IntHolder lVersion = new IntHolder();
		//Rem: Delegation Call.
		final int lErr = mObject.getLastModelVersion(iModelName, lVersion);
		// The version is read from the holder after processResult has seen the native code.
		processResult(lErr,"getLastModelVersion",iModelName);
		return lVersion.value;	
	}

	public int getLastContainerVersion(String iContainerName) {
		final IntHolder lVersion = new IntHolder();
		//Rem: Delegation Call.
		final int lErr = mObject.getLastContainerVersion(iContainerName, lVersion);
		processResult(lErr,"getLastContainerVersion",iContainerName);
		return lVersion.value;	
	}

	public void createSubStore(String iNewSubStoreName) {
		//Rem: Delegation Call.
		int lErr = mObject.createSubStore(iNewSubStoreName);
		processResult(lErr,"createSubStore", iNewSubStoreName);
	}

	public void dropStore(String iStoreName) {
		//Rem: Delegation Call.
		int lErr = mObject.dropStore(iStoreName);
		processResult(lErr,"dropStore", iStoreName);
	}

	public void stopRequest() {
		//Rem: Delegation Call.
		int lErr = mObject.stopRequest();
		processResult(lErr,"stopRequest");
	}

	/**
	 * Restores the model version the native store returns for this name, and wraps it with this
	 * store as parent.
	 */
	public com.cynotix.CommonInterf.KxenModel restoreLastModelD(String iModelName) {
		final IKxenModelHolder lModel = new IKxenModelHolder();
		//Rem: Delegation Call.
		final int lErr = mObject.restoreLastModelD(iModelName,lModel);
		processResult(lErr,"restoreLastModelD",iModelName);

		return new KxenModel(lModel.value,this,getFactory());
	}

	/**
	 * Restores an explicit version. Only the model name, not the version, goes into the argument
	 * text.
	 */
	public com.cynotix.CommonInterf.KxenModel restoreModelD(String iModelName, int iModelVersion) {
		final IKxenModelHolder lModel = new IKxenModelHolder();
		//Rem: Delegation Call.
		int lErr = mObject.restoreModelD(iModelName,iModelVersion,lModel);
		processResult(lErr,"restoreModelD",iModelName);
		return new KxenModel(lModel.value,this,getFactory());
	}

	/**
	 * All three fields come from out-holders filled by one native call.
	 */
	public ProductInformation getInfo() {
		final StringHolder lName = new StringHolder();
		final StringHolder lVersion = new StringHolder();
		final StringHolder lInfo = new StringHolder();
		int lErr = mObject.getInfo(lName, lVersion, lInfo);
		processResult(lErr,"getInfo");
		return new ProductInformation(lName.value, lVersion.value, lInfo.value);
	}

	public void processMessages() {
	}

	public Message getMessage(int iMaxLevel,
							  String iLocale) {
		final StringHolder lMessage = new StringHolder();
		final StringHolder lSource = new StringHolder();
		final IntHolder lLevel = new IntHolder();
		//Rem: Delegation Call.
		int lErr = mObject.getMessage(iMaxLevel, iLocale, lMessage, lSource, lLevel);
		// no more message available
		if (lErr == KxenClassFactory.KXEN_E_NOMOREDATA) {
			// A null return means the queue is drained. A loop calling getMessage can stop on
			// null.
			return null;
		} else {
			processResult(lErr,"getMessage");
			// Any other code, success or failure, goes through processResult before a Message is
			// built from the holders.
			return new Message(lMessage.value,lSource.value,lLevel.value);
		}
	}

	@Override
	public void loadAdditionnalConfig(String iSpaceCfgName) {
		// The method name and its spelling follow the native interface call it delegates to.
		int lErr = mObject.loadAdditionnalConfig(iSpaceCfgName);
		processResult(lErr,"loadAdditionnalConfig");
	}

	public void associateConnectorStore(String iStoreClass,
										String iStoreOpen,
										String iUser,
										String iPassword,
			                            String iConnectorType) {
		// No argument text is passed, so neither the user nor the password is forwarded to
		// processResult.
		int lErr = mObject.associateConnectorStore(iStoreClass,iStoreOpen, iUser, iPassword,iConnectorType);
		processResult(lErr,"associateConnectorStore");
	}

	public void dropSpace(String iOpen) {
		int lErr = mObject.dropSpace(iOpen);
		// The argument text is left out, so the open string is not reported.
		processResult(lErr,"dropSpace");
	}

	public void eraseConnector(String iConnectorName,
			                   int iConnectorVersion) {
		int lErr = mObject.eraseConnector(iConnectorName,iConnectorVersion);
		processResult(lErr,"eraseConnector");
	}

	public void eraseTypedConnector(String iConnectorType,
							        String iConnectorName,
							        int iConnectorVersion) {
		final int lErr = mObject.eraseTypedConnector(iConnectorType,iConnectorName,iConnectorVersion);
		// The argument text wraps each value in angle brackets, for example type "T", name "c" and
		// version 2 give "<T> <c><2>".
		processResult(lErr,"eraseTypedConnector","<"+iConnectorType+"> "+
				                                 "<"+iConnectorName+"><"+iConnectorVersion+">");
	}

	public int lsConnectorCount() {
		// Timed like the other connector listings. stop runs only when processResult returns.
		Chrono lChrono = new Chrono("[AGG_EDITION] Store.lsConnectorCount");
		IntHolder lCount = new IntHolder();
		int lErr = mObject.lsConnectorCount(lCount);
		processResult(lErr,"lsConnectorCount");
		lChrono.stop();
		return lCount.value;
	}

	public int lsTypedConnectorCount(String iConnectorType) {
		Chrono lChrono = new Chrono("[AGG_EDITION] Store.lsTypedConnectorCount");
		final IntHolder lCount = new IntHolder();
		final int lErr = mObject.lsTypedConnectorCount(iConnectorType,lCount);
		processResult(lErr,
				      "lsTypedConnectorCount","<"+iConnectorType+">");
		lChrono.stop();
		return lCount.value;
	}

	/**
	 * The non-extended native call has no properties holder, so the description gets an empty
	 * properties string, unlike lsTypedConnectorGet.
	 */
	public ConnectorDescription lsConnectorGet(int iConnectorIndex) {
		Chrono lChrono = new Chrono("[AGG_EDITION] Store.lsConnectorGet");
		StringHolder lConnectorName = new StringHolder();
		StringHolder lClassName = new StringHolder();
		IntHolder lClassVersion = new IntHolder();
		StringHolder lSpaceName = new StringHolder();

		IntHolder lVersion = new IntHolder();
		StringHolder lDate = new StringHolder();
		StringHolder lComment = new StringHolder();

		//Rem: Delegation Call.
		int lErr = mObject.lsConnectorGet(iConnectorIndex,
				                              lConnectorName,lClassName,lClassVersion,lSpaceName,
				                              lVersion,lDate,lComment);
		processResult(lErr,"lsConnectorGet",""+iConnectorIndex);
		lChrono.stop();
		return new ConnectorDescription(this,
				                      lConnectorName.value,lClassName.value,lClassVersion.value,lSpaceName.value,
                                      lVersion.value,lDate.value,lComment.value,"");
	}
	
	/**
	 * Uses the extended typed call, so the returned description includes the properties string
	 * filled by the native layer.
	 */
	public final ConnectorDescription lsTypedConnectorGet(String iConnectorType,
			                                              int iConnectorIndex) {
		Chrono lChrono = new Chrono("[AGG_EDITION] Store.lsTypedConnectorGet");
		final StringHolder lConnectorName = new StringHolder();
		final StringHolder lClassName = new StringHolder();
		final IntHolder lClassVersion = new IntHolder();
		final StringHolder lSpaceName = new StringHolder();

		final IntHolder lVersion = new IntHolder();
		final StringHolder lDate = new StringHolder();
		final StringHolder lComment = new StringHolder();
		final StringHolder lProperties = new StringHolder();
		//Rem: Delegation Call.
		final int lErr = mObject.lsTypedConnectorExtGet(iConnectorType,iConnectorIndex,
				                                         lConnectorName,lClassName,lClassVersion,lSpaceName,
				                                         lVersion, lDate,lComment,lProperties);
		processResult(lErr,"lsTypedConnectorGet","<"+iConnectorType+"><"+iConnectorIndex+">");
		lChrono.stop();
		return new ConnectorDescription(this,
				lConnectorName.value,lClassName.value,lClassVersion.value,lSpaceName.value,
				lVersion.value,lDate.value,lComment.value,lProperties.value);
	}

	/**
	 * The types are joined with tabs, for example {"A","B"} becomes "A\tB". Passing a String picks
	 * the private overload below.
	 */
	public ConnectorDescription[] getTypedConnectorList(String[] iConnectorTypes) {
		return getTypedConnectorList(StringUtilities.join(iConnectorTypes,"\t"));
	}

	/**
	 * Every out-value here, including the class version and version, comes back as a string. All
	 * eight are handed raw to formatGetTypedConnectorListResults to build the array.
	 */
	private ConnectorDescription[] getTypedConnectorList(String iConnectorType) {
		Chrono lChrono = new Chrono("[AGG_EDITION] Store.getTypedConnectorList");
		final StringHolder lConnectorTypeOut = new StringHolder();
		final StringHolder lConnectorName = new StringHolder();
        final StringHolder lClassName = new StringHolder();
        final StringHolder lClassVersion = new StringHolder();
        final StringHolder lSpaceName = new StringHolder();
        final StringHolder lVersion = new StringHolder();
        final StringHolder lDate = new StringHolder();
        final StringHolder lComment = new StringHolder();
		final int lErr = mObject.getTypedConnectorList(iConnectorType,lConnectorTypeOut,
				                                           lConnectorName,lClassName,lClassVersion,lSpaceName,lVersion,lDate,lComment);
		// The timer is stopped before processResult, so it stops whatever code the native call
		// returned.
		lChrono.stop();
		processResult(lErr,"getTypedConnectorList","<"+iConnectorType+">");
		return formatGetTypedConnectorListResults(lConnectorTypeOut.value,
				                                  lConnectorName.value,lClassName.value,lClassVersion.value,lSpaceName.value,
				                                  lVersion.value,lDate.value,lComment.value);
	}

	public String[] lsConnectorNames() {
		Chrono lChrono = new Chrono("[AGG_EDITION] Store.lsConnectorNames");
		final StringHolder lNamesHolder = new StringHolder();
		final int lErr = mObject.lsConnectorNames(lNamesHolder);
		processResult(lErr,"lsConnectorNames","");
		// An empty string returns an empty array. On that path the timer is not stopped.
		if ("".equals(lNamesHolder.value)) {
			return new String[0];
		} else {
			String [] lNames = StringUtilities.split(lNamesHolder.value,'\n');
			lChrono.stop();
			return lNames;
		}
	}

	public com.cynotix.CommonInterf.KxenSpace newSpace(String iOpen) {
		final IKxenSpaceHolder lSpace = new IKxenSpaceHolder();
		// The open string goes to the native call only. A failure is reported with the call name
		// alone.
		int lErr = mObject.newSpace(iOpen, lSpace);
		processResult(lErr,"newSpace");
		return new KxenSpace(lSpace.value,this,getFactory());
	}

	public com.cynotix.CommonInterf.KxenSpace newVersionedSpace(String iOpen, int iVersion) {
		final IKxenSpaceHolder lSpace = new IKxenSpaceHolder();
		// A version of -1 is sent as 0, for example -1 becomes 0 while 3 stays 3.
		int lErr = mObject.newVersionedSpace(iOpen, iVersion == -1 ? 0 : iVersion, lSpace);
		processResult(lErr,"newVersionedSpace");
		return new KxenSpace(lSpace.value,this,getFactory());
	}

	public com.cynotix.CommonInterf.KxenSpace newAnalyticalDataSetSpace(String iDataSetName,
			                                   String iARName, int iARVersion,
			                                   String iTSPName, int iTSPVersion) {
		final IKxenSpaceHolder lSpace = new IKxenSpaceHolder();
		// Both the AR version and the TSP version get the same -1 to 0 mapping before the native
		// call.
		int lErr = mObject.newAnalyticalDataSetSpace(iDataSetName,
				                                         iARName,(iARVersion==-1?0:iARVersion),
				                                         iTSPName,(iTSPVersion==-1?0:iTSPVersion),
				                                         lSpace);
		processResult(lErr,"newAnalyticalDataSetSpace");
		return new KxenSpace(lSpace.value,this,getFactory());
	}

	public com.cynotix.CommonInterf.KxenSpace restoreConnector(String iConnectorName, int iConnectorVersion) {
		final IKxenSpaceHolder lSpace = new IKxenSpaceHolder();
		// The restored connector comes back as a space object and is wrapped like a newly created
		// space.
		final int lErr = mObject.restoreConnector(iConnectorName,iConnectorVersion,lSpace);
		processResult(lErr,"restoreConnector");
		return new KxenSpace(lSpace.value,this,getFactory());
	}

	public com.cynotix.CommonInterf.KxenSpace restoreTypedConnector(String iConnectorType, String iConnectorName, int iConnectorVersion) {
		final IKxenSpaceHolder lSpace = new IKxenSpaceHolder();
		
		final int lErr = mObject.restoreTypedConnector(iConnectorType,iConnectorName,iConnectorVersion,lSpace);
		
		// Uses the same bracketed argument format as eraseTypedConnector, so both calls report
		// alike.
		processResult(lErr,"restoreTypedConnector","<"+iConnectorType+"> "+
				                                   "<"+iConnectorName+"><"+iConnectorVersion+">");
		return new KxenSpace(lSpace.value,this,getFactory());
	}

	public com.cynotix.CommonInterf.KxenContainer createContainer(String iClassName) {
		final IKxenContainerHolder lContainer = new IKxenContainerHolder();
		//Rem: Delegation Call.
		final int lErr = mObject.createContainer(iClassName,lContainer);
		processResult(lErr,"createContainer");
		return new KxenContainer(lContainer.value,this,getFactory());
	}

	public int lsContainerCount() {
		final IntHolder lCount = new IntHolder();
		//Rem: Delegation Call.
		final int lErr = mObject.lsContainerCount(lCount);
		processResult(lErr,"lsContainerCount");
		return lCount.value;
	}

	/**
	 * Uses the extended native call, so the description includes properties, in the same field
	 * order as lsModelDGet.
	 */
	public ContainerDescription lsContainerGet(int iContainerIndex) {
		final StringHolder lContainerName = new StringHolder();
		final StringHolder lClassName = new StringHolder();
		final IntHolder lClassVersion = new IntHolder();
		final StringHolder lSpaceName = new StringHolder();

		final IntHolder lVersion = new IntHolder();
		final StringHolder lDate = new StringHolder();
		final StringHolder lComment = new StringHolder();
		final StringHolder lProperties = new StringHolder();

		//Rem: Delegation Call.
		final int lErr = mObject.lsContainerExtGet(iContainerIndex,
				                                       lContainerName,lClassName,lClassVersion,lSpaceName,
				                                       lVersion,lDate,lComment,lProperties);
		processResult(lErr,"lsContainerGet",""+iContainerIndex);
		return new ContainerDescription(this,
				                        lContainerName.value,lClassName.value,lClassVersion.value,lSpaceName.value,
				                        lVersion.value,lDate.value,lComment.value,lProperties.value);
	}

	public void eraseContainer(String iContainerName, int iContainerVersion) {
		//Rem: Delegation Call.
		final int lErr = mObject.eraseContainer(iContainerName, iContainerVersion);
		// Neither the container name nor the version is passed to processResult.
		processResult(lErr,"eraseContainer");
	}

	/**
	 * Restores the given version. restoreLastContainer below lets the native side pick the
	 * version.
	 */
	public com.cynotix.CommonInterf.KxenContainer restoreContainer(String iContainerName, int iContainerVersion) {
		final IKxenContainerHolder lContainer = new IKxenContainerHolder();
		//Rem: Delegation Call.
		final int lErr = mObject.restoreContainer(iContainerName,iContainerVersion,lContainer);
		processResult(lErr,"restoreContainer");
		return new KxenContainer(lContainer.value,this,getFactory());
	}

	public com.cynotix.CommonInterf.KxenContainer restoreLastContainer(String iContainerName) {
		final IKxenContainerHolder lContainer = new IKxenContainerHolder();
		//Rem: Delegation Call.
		final int lErr = mObject.restoreLastContainer(iContainerName,lContainer);
		processResult(lErr,"restoreLastContainer");
		return new KxenContainer(lContainer.value,this,getFactory());
	}

	@Override
	public void setContext(KxenContext iContext,
						   String iLocale,
						   int iLevel,
						   boolean iAutoConfirm) {
		// The common context is wrapped in a JniContext so the native store gets an object of the
		// JNI type.
		final JniContext lContext = new JniContext(iContext);
		int lErr;
		// processResult sits inside the try, so an exception it raises is also caught here. It is
		// printed and then wrapped in a RuntimeException.
		try {
			lErr = mObject.setContext(lContext, iLocale, iLevel, iAutoConfirm);
			processResult(lErr,"setContext");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Gives the JNI layer the native store that all calls in this wrapper delegate to.
	 */
	@Override
	public KxObject getObject() {
		return mObject;
	}
	/**
	 * Set once in the constructor and never reassigned. Every delegate call reads it.
	 */
	private IKxenStore mObject;

	private KxenClassFactory getFactory() {
		return mFactory;
	}
	/**
	 * The factory passed in at construction. It is handed to every wrapper this store creates and
	 * is used to release this instance.
	 */
	private KxenClassFactory mFactory;
	
	
	/**
	 * Releasing is left to the factory, which is given this wrapper to delete.
	 */
	protected void freeResources() {
		getFactory().deleteInstance(this);
	}
}
