package com.cynotix.JniInterf;

import com.cynotix.CommonInterf.DataTable;
import com.cynotix.CommonInterf.DefaultDataTable;
import com.cynotix.CommonInterf.KxenObject;
import com.cynotix.KxModelJni.IKxenParameterHolder;
import com.cynotix.KxModelJni.IKxenTransform;
import com.cynotix.KxModelJni.KxObject;
import com.cynotix.KxModelJni.StringHolder;
import com.cynotix.Utils.StringUtilities;

/**
 * Every native call returns an int code, which is passed straight to processResult.
 */
public class KxenTransform extends com.cynotix.CommonInterf.KxenTransform implements JniObject
{
   /**
    * KxenTransform constructor
    * 
    * @param iTransform
    *            associated JNI object
    */
   protected KxenTransform(IKxenTransform iTransform, KxenObject iParent,
         KxenClassFactory iFactory)
   {
      super(iParent);
      mObject = iTransform;
      mFactory = iFactory;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.cynotix.CommonInterf.KxenObject#setName(java.lang.String)
    */
   @Override
   public void setName(String iName)
   {
      int lErr = mObject.setName(iName);
      processResult(lErr, "setName");
   }

   private static void processResult(int iCode, String iCall, String iArgs)
   {
      KxenClassFactory.processResult(iCode, iCall, iArgs);
   }

   /**
    * Centralized common error processing
    * 
    * @param iCode
    * @param iCall
    */
   private static void processResult(int iCode, String iCall)
   {
      // Calls with no arguments worth reporting pass an empty argument string.
      processResult(iCode, iCall, "");
   }

   /**
    * @return Returns the name.
    */
   public String getName()
   {
      final StringHolder lString = new StringHolder();
      int lErr = mObject.getName(lString);
      // The native return code is checked before the holder's value is read.
      processResult(lErr, "getName");
      return lString.value;
   }

   /**
    * Test on open data
    * 
    * @param iDataSetName
    * @param iStoreIndexInModel
    * @param iSinkOpen
    */
   @Override
   public void testOnData(String iDataSetName, int iStoreIndexInModel,
         String iSinkOpen)
   {
      int lErr = mObject.testOnData(iDataSetName, iStoreIndexInModel,
            iSinkOpen);
      processResult(lErr, "testOnData");
   }

   /**
    * Set parameters instructions.
    * 
    * @param iParameterPath 'KxKey' of parameter or a 'path' in the internal
    *       description tree.
    * @param iNewValue new value for parameter
    */
   @Override
   public void changeParameter(String iParameterPath, String iNewValue)
   {
      int lErr = mObject.changeParameter(iParameterPath, iNewValue);
      processResult(lErr, "changeParameter");
   }

   /**
    * Access KxenParameter by KxKey or path
    * 
    * @param iParameterPath
    * @return Parameter sought
    */
   @Override
   public com.cynotix.CommonInterf.KxenParameter getParameter(String iParameterPath)
   {
      IKxenParameterHolder lParameter = new IKxenParameterHolder();
      int lErr = mObject.getParameter(iParameterPath, lParameter);
      // The path is passed as the argument text so an error report names the parameter that was
      // asked for.
      processResult(lErr, "getParameter", iParameterPath);
      // The wrapper gets this transform as its parent and shares its factory.
      return new KxenParameter(lParameter.value, this,
            getFactory());
   }

   /**
    * Check all parameters
    *  
    */
   @Override
   public void validateParameter()
   {
      int lErr = mObject.validateParameter();
      processResult(lErr, "validateParameter");
   }

   /**
    * Returns subentries of parameter corresponding to supplied path
    * 
    * @param iParameterPath
    * @param iSubItems
    * @return table of the sub entries' names and values
    */
   @Override
   public DataTable getParameterSubEntries(String iParameterPath,
         String[] iSubItems)
   {
      // The sub-item names are sent to the native call as one tab-separated string, and that same
      // string also names the table columns and appears in error reports.
      String lSubItems = StringUtilities.join(iSubItems, '\t');
      StringHolder lNames = new StringHolder();
      StringHolder lValues = new StringHolder();
      int lErr = mObject.getParameterSubEntries(iParameterPath, lSubItems,
            lNames, lValues);
      processResult(lErr, "getParameterSubEntries", lSubItems);
      // The columns come from the joined request string, so they stay in the order given in
      // iSubItems.
      return new DefaultDataTable(lNames.value, lSubItems, lValues.value);
   }

   // Accessors
   @Override
   public KxObject getObject()
   {
      return mObject;
   }

   /**
    * @return Returns the mFactory.
    */
   private KxenClassFactory getFactory()
   {
      return mFactory;
   }

   /**
    * Deletes the jni object
    *  
    */
   @Override
   protected void freeResources()
   {
      // The factory that built this wrapper is the one that releases the native object.
      getFactory().deleteInstance(this);
   }

   // ------------------------ Members
   private IKxenTransform mObject;
   private KxenClassFactory mFactory;
}
