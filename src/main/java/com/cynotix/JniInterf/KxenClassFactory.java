/*
 * Wraps one process-wide native class factory and turns its status-code calls into Java results
 * and exceptions. The first construction creates that factory and loads configuration from a file
 * store, and later instances reuse it. Each call passes holders as out-parameters and sends the
 * returned code to processResult, which throws on negative codes. Only then are the holders read,
 * and returned handles are wrapped in JNI classes with this factory as both parent and owner. The
 * deleteInstance overloads are the release path those wrappers use.
 */
package com.cynotix.JniInterf;

import com.cynotix.CommonInterf.DefaultDataTable;
import com.cynotix.CommonInterf.DefaultProfitCurve;
import com.cynotix.CommonInterf.Exception.KxenAbortException;
import com.cynotix.CommonInterf.Exception.KxenAlreadyReleasedException;
import com.cynotix.CommonInterf.Exception.KxenBusyException;
import com.cynotix.CommonInterf.Exception.KxenConcurrencyException;
import com.cynotix.CommonInterf.Exception.KxenIllegalArgumentException;
import com.cynotix.CommonInterf.Exception.KxenIllegalStateException;
import com.cynotix.CommonInterf.Exception.KxenRuntimeException;
import com.cynotix.CommonInterf.KxenContext;
import com.cynotix.CommonInterf.KxenLogger;
import com.cynotix.CommonInterf.ProfitCurveStatistics;
import com.cynotix.KxModelJni.CKxenClassFactory;
import com.cynotix.KxModelJni.IKxenClassFactory;
import com.cynotix.KxModelJni.IKxenExternalExecutableHolder;
import com.cynotix.KxModelJni.IKxenModelHolder;
import com.cynotix.KxModelJni.IKxenParameterHolder;
import com.cynotix.KxModelJni.IKxenStoreHolder;
import com.cynotix.KxModelJni.IntHolder;
import com.cynotix.KxModelJni.KxenCurveTag;
import com.cynotix.KxModelJni.StringHolder;
import com.cynotix.Utils.StringUtilities;

public final class KxenClassFactory extends com.cynotix.CommonInterf.KxenClassFactory {

    /**
     * These are status codes the native calls return. processResult maps several of them to
     * dedicated exceptions, and getMessage tests KXEN_E_NOMOREDATA before processResult can see
     * it.
     */
    protected static final int KXEN_E_INVALIDARG = -2147024809;
    protected static final int KXEN_E_INVALIDST = -2147220535;
    protected static final int KXEN_E_NOMOREDATA = -2147220788;
    protected static final int KXEN_E_APIMOREDATA = -2147220775;
    protected static final int KXEN_E_ABORT = -2147467260;
    protected static final int KXEN_E_BUSY = -2147220782;
    protected static final int KXEN_E_CONCURRENCY = -2147220778;
    protected static final int KXEN_E_ALREADYRELEASED = -1966;
    /**
     * Per-instance reference to the shared sKxenObject, set only by initKxenInstance; every native
     * call here goes through it.
     */
    private IKxenClassFactory mObject;
    /**
     * Created once, on the first construction, and then shared by all instances; it is read and
     * written only inside the synchronized initKxenInstance.
     */
    private static IKxenClassFactory sKxenObject = null;

    /**
     * Synchronized on the class so that two concurrent first constructions cannot both create a
     * factory. Only the first call loads configuration, so the arguments and context given to
     * later constructors have no effect here.
     */
    private static synchronized void initKxenInstance(KxenClassFactory iInstance, String[] iArgs,
            KxenContext iContext) {
        if (sKxenObject == null) {
            sKxenObject = new CKxenClassFactory();
            // mObject must be set before loadConfiguration runs, because that method creates its
            // store through createStore, which calls mObject.
            iInstance.mObject = sKxenObject;
            // The store path comes from the -cfgstore argument and the configuration space from
            // -cfgfile; user and password are empty.
            iInstance.loadConfiguration(
                    "Kxen.FileStore",
                    StringUtilities.getArgument(iArgs, "-cfgstore"),
                    "",
                    "",
                    StringUtilities.getArgument(iArgs, "-cfgfile"),
                    iContext);
        } else {
            //no problem in returning the already created instance...
            iInstance.mObject = sKxenObject;
        }
    }

    /**
     * With a null context, loadConfiguration skips setContext, so the store opens with no user
     * callbacks attached.
     */
    public KxenClassFactory(String[] iArgs) {
        super(iArgs);
        initKxenInstance(this, iArgs, null);

    }

    public KxenClassFactory(String[] iArgs, KxenContext iContext) {
        super(iArgs);
        initKxenInstance(this, iArgs, iContext);
    }

    private void loadConfiguration(String iStoreClass, String iStorePath, String iUser,
            String iPassword, String iCfgSpace, KxenContext iContext) {
        com.cynotix.CommonInterf.KxenStore lStore = null;
        try {
            //use the default config.
            lStore = createStore(iStoreClass);
            // The context is attached before openStore so that it already applies to the open and
            // load calls that follow.
            if (iContext != null) {
                int level = 8;
                lStore.setContext(iContext, "en", level, true);
            }
            // Only KxenRuntimeException from opening the store or loading the extra configuration
            // is swallowed, so a failed open or load does not stop construction; a failure in
            // createStore or setContext still propagates.
            try {
                lStore.openStore(iStorePath, iUser, iPassword);
                lStore.loadAdditionnalConfig(iCfgSpace);
            } catch (KxenRuntimeException lExce) {
                //ignore the exception for that.
            }
        } finally {
            // The store is released whether loading succeeded, was swallowed or threw; it exists
            // only to load configuration and is not kept.
            if (lStore != null) {
                lStore.release();
            }
        }
    }

    /**
     * Codes of zero or above count as success and return silently. Each mapped code throws its own
     * exception without a message. Any other negative code throws KxenRuntimeException with the
     * call name, the arguments in parentheses when non-empty, and the code. For example, -5 from
     * createStore("X") gives "createStore(X):-5", and -5 from getMessage gives "getMessage:-5".
     */
    protected static void processResult(int iCode, String iCall, String iArgs) {
        if (iCode < 0) {
            String lMessage = iCall;
            if (iArgs.length() > 0) {
                lMessage += "(" + iArgs + ")";
            }
            // -2147024809 is 0x80070057 in hexadecimal : invalid argument
            if (iCode == KXEN_E_INVALIDARG) {
                throw new KxenIllegalArgumentException();
                //-2147220535 is 0x800403C9 in hexadecimal : invalid state.
            } else if (iCode == KXEN_E_INVALIDST) {
                throw new KxenIllegalStateException();
            } else if (iCode == KXEN_E_BUSY) {
                throw new KxenBusyException();
            } else if (iCode == KXEN_E_CONCURRENCY) {
                throw new KxenConcurrencyException();
            } else if (iCode == KXEN_E_ALREADYRELEASED) {
                //-1966 is 0xFFFFF852 : JNI object already released
                throw new KxenAlreadyReleasedException();
                //-2147467260 is 0x80004004 : Abort
            } else if (iCode == KXEN_E_ABORT) {
                throw new KxenAbortException();
            } else {
                throw new KxenRuntimeException(lMessage + ":" + iCode);
            }
        }
    }

    protected static void processResult(int iCode, String iCall) {
        processResult(iCode, iCall, "");
    }

    /**
     * The count is read from the holder only after processResult has accepted the code, so a
     * failed call never returns a stale value.
     */
    public int getClassInfoCount(String iClassType) {
        IntHolder lCountHolder = new IntHolder();
        int lErr = mObject.getClassInfoCount(iClassType, lCountHolder);
        processResult(lErr, "getClassInfoCount");
        return lCountHolder.value;
    }

    /**
     * A failure message shows the type and the index, e.g. "getClassInfo(T,2):code". On success,
     * the name and date holders feed the ClassInformation.
     */
    public ClassInformation getClassInfo(String iClassType, int iIdx) {
        StringHolder lClassName = new StringHolder();
        StringHolder lDateHolder = new StringHolder();
        int lErr = mObject.getClassInfo(iClassType, iIdx, lClassName, lDateHolder);
        processResult(lErr, "getClassInfo", iClassType + "," + iIdx);
        return new ClassInformation(this, lClassName.value, lDateHolder.value);
    }

    /**
     * This factory is both parent and owner of the new wrapper, so releasing that wrapper comes
     * back to deleteInstance here.
     */
    public com.cynotix.CommonInterf.KxenExternalExecutable createExternalExecutable() {
        IKxenExternalExecutableHolder lObject = new IKxenExternalExecutableHolder();
        int lErr = mObject.createExternalExecutable(lObject);
        processResult(lErr, "createExternalExecutable", "");
        return new KxenExternalExecutable(lObject.value, this, this);
    }

    /**
     * Also used by loadConfiguration during construction. A failure throws before any wrapper is
     * created, so no KxenStore exists for a bad type.
     */
    public com.cynotix.CommonInterf.KxenStore createStore(String iStoreType) {
        IKxenStoreHolder lStore = new IKxenStoreHolder();
        int lErr = mObject.createStore(iStoreType, lStore);
        processResult(lErr, "createStore", iStoreType);
        return new KxenStore(lStore.value, this, this);
    }

    public com.cynotix.CommonInterf.KxenModel createModel(String iModelType) {
        IKxenModelHolder lModel = new IKxenModelHolder();
        int lErr = mObject.createModel(iModelType, lModel);
        processResult(lErr, "createModel", iModelType);
        return new KxenModel(lModel.value, this, this);
    }

    /**
     * Both statistics arrays are flattened to strings by convertStatisticsToInternalString, and
     * the curve tag is mapped to the native enum by its int value. The curve and the indicator
     * table come back as two strings, which are wrapped in DefaultProfitCurve and
     * DefaultDataTable.
     */
    public ProfitCurveStatistics computeProfitCurveStatistics(
            VariableStatistics[] iVariableStatistics,
            TargetStatistics[] iTargetStatistics, String iTargetKey, int iPointCount,
            com.cynotix.CommonInterf.KxenProtocol.KxenCurveTag iCurveType, boolean iFrequencyBased, String iLocale) {
        String lVariablesStatistics = convertStatisticsToInternalString(iVariableStatistics);
        String lTargetStatistics = convertStatisticsToInternalString(iTargetStatistics);
        StringHolder lCurve = new StringHolder();
        StringHolder lIndicators = new StringHolder();
        int lError = mObject.computeProfitCurveStatistics(
                lVariablesStatistics, lTargetStatistics,
                iTargetKey, iPointCount, KxenCurveTag.from_int(iCurveType.value()),
                iFrequencyBased, iLocale,
                lCurve, lIndicators);
        processResult(lError, "computeProfitCurveStatistics");
        return new ProfitCurveStatistics(new DefaultProfitCurve(lCurve.value), new DefaultDataTable(lIndicators.value));
    }

    /**
     * Key and value both appear in a failure message, e.g. "setConfiguration(K,V):code";
     * getConfiguration shows only the key.
     */
    public void setConfiguration(String iKey, String iValue) {
        int lErr = mObject.setConfiguration(iKey, iValue);
        processResult(lErr, "setConfiguration", iKey + "," + iValue);
    }

    public String getConfiguration(String iKey) {
        StringHolder lValue = new StringHolder();
        int lErr = mObject.getConfiguration(iKey, lValue);
        processResult(lErr, "getConfiguration", iKey);
        return lValue.value;
    }

    /**
     * A failure of this lookup itself goes through processResult like any other call, so it can
     * throw rather than return text.
     */
    public String errorMessage(int iCode, String iLocale) {
        StringHolder lMessage = new StringHolder();
        int lErr = mObject.errorMessage(iCode, iLocale, lMessage);
        processResult(lErr, "errorMessage");
        return lMessage.value;
    }

    public com.cynotix.CommonInterf.KxenParameter getSimulationModelParameter(
            String iModelSpecification) {
        IKxenParameterHolder lParameter = new IKxenParameterHolder();
        int lErr = mObject.getSimulationModelParameter(iModelSpecification, lParameter);
        processResult(lErr, "getSimulationParameter");
        return new KxenParameter(lParameter.value, this, this);
    }

    /**
     * The exchange is entirely string based: the line values, separator and wanted output names go
     * in, and the result text comes back in the holder.
     */
    public String runSimulationModel(String iModelSpecification, String iFieldSeparator,
            String iLineValues, String iOutVarNames) {
        StringHolder lResult = new StringHolder();
        int lErr = mObject.runSimulationModel(iModelSpecification, iFieldSeparator, iLineValues,
                iOutVarNames, lResult);
        processResult(lErr, "runSimulationModel");
        return lResult.value;
    }

    /**
     * Each overload downcasts to the JNI wrapper to reach its KxObject, so an object from another
     * CommonInterf implementation throws ClassCastException. KxenContainer and
     * KxenExternalExecutable call these overloads from freeResources.
     */
    public void deleteInstance(com.cynotix.CommonInterf.KxenModel iModel) {
        com.cynotix.JniInterf.KxenModel lModel = (com.cynotix.JniInterf.KxenModel) iModel;
        mObject.deleteInstance(lModel.getObject());
    }

    public void deleteInstance(com.cynotix.CommonInterf.KxenParameter iParam) {
        com.cynotix.JniInterf.KxenParameter lParam = (com.cynotix.JniInterf.KxenParameter) iParam;
        mObject.deleteInstance(lParam.getObject());
    }

    public void deleteInstance(com.cynotix.CommonInterf.KxenProtocol iProto) {
        com.cynotix.JniInterf.KxenProtocol lProto = (com.cynotix.JniInterf.KxenProtocol) iProto;
        mObject.deleteInstance(lProto.getObject());
    }

    public void deleteInstance(com.cynotix.CommonInterf.KxenExternalExecutable iExterExecHandler) {
        KxenExternalExecutable lExterExecHandler = (com.cynotix.JniInterf.KxenExternalExecutable) iExterExecHandler;
        mObject.deleteInstance(lExterExecHandler.getObject());
    }

    public void deleteInstance(com.cynotix.CommonInterf.KxenTransform iTransform) {
        KxenTransform lTransform = (com.cynotix.JniInterf.KxenTransform) iTransform;
        mObject.deleteInstance(lTransform.getObject());
    }

    public void deleteInstance(com.cynotix.CommonInterf.KxenSpace iSpace) {
        KxenSpace lSpace = (com.cynotix.JniInterf.KxenSpace) iSpace;
        mObject.deleteInstance(lSpace.getObject());
    }

    public void deleteInstance(com.cynotix.CommonInterf.KxenStore iStore) {
        KxenStore lStore = (com.cynotix.JniInterf.KxenStore) iStore;
        mObject.deleteInstance(lStore.getObject());
    }

    public void deleteInstance(com.cynotix.CommonInterf.KxenContainer iCont) {
        KxenContainer lCont = (com.cynotix.JniInterf.KxenContainer) iCont;
        mObject.deleteInstance(lCont.getObject());
    }

    /**
     * Empty because mObject is the shared sKxenObject: releasing one KxenClassFactory must not
     * delete the factory the other instances still use.
     */
    @Override
    protected void freeResources() {
        //management for the Factory is done externally.
    }

    /**
     * The user logger is wrapped in a JniLogger so that native code can call back into it; locale
     * and maximum level pass through unchanged.
     */
    public void setExternalLogger(KxenLogger iLogger, String iLocale, int iMaxLevel) {
        JniLogger lLogger = new JniLogger(iLogger);
        int lErr = mObject.setExternalLogger(lLogger, iLocale, iMaxLevel);
        processResult(lErr, "setExternalLogger");
    }
}
