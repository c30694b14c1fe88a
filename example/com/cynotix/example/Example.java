/*
 * Runs one full round trip on the engine. It opens the data folder (the first argument, else
 * "example") as a store and learns a linear regression of spend over the Training dataset, then
 * prints the regression's results. It applies the model to the same customers, writing scores.csv
 * into a fresh temporary store, and prints the first scored lines and a detected curve for premium
 * customers. Every dataset, mode and save call names its store by the int that openNewStore
 * returned.
 */
package com.cynotix.example;

import com.cynotix.CommonInterf.DataTable;
import com.cynotix.CommonInterf.KxenModeTag;
import com.cynotix.CommonInterf.KxenModel;
import com.cynotix.CommonInterf.KxenProtocol.KxenCurveTag;
import com.cynotix.CommonInterf.KxenSpace;
import com.cynotix.CommonInterf.KxenTransform;
import com.cynotix.JniInterf.KxenClassFactory;

import java.nio.file.Files;

/**
 * Learns spend from age and income in the data folder's customers.csv, scores the customers into a
 * temporary store, prints how well the score finds premium customers, then saves and restores the model.
 */
public class Example {
    public static void main(String[] iArgs) throws Exception {
        String lData = iArgs.length > 0 ? iArgs[0] : "example";
        KxenClassFactory lFactory = new KxenClassFactory(iArgs);
        KxenModel lModel = lFactory.createModel("Kxen.Model");
        // The returned int is this store's index in the model, the handle that newDataSet,
        // sendMode, saveModel and getStore take.
        int lDataStore = lModel.openNewStore("Kxen.FileStore", lData, "", "");
        lModel.newDataSet("Training", "customers.csv", lDataStore);
        lModel.guessSpaceDescription("Training");
        // id is left out and spend becomes the target, so the learned coefficients cover the other
        // columns.
        lModel.changeParameter("Protocols/Default/Variables/id/Role", "skip");
        lModel.changeParameter("Protocols/Default/Variables/spend/Role", "target");
        lModel.validateParameter();
        lModel.pushTransformInProtocol("Default", "Kxen.LinearRegression");
        lModel.sendMode(KxenModeTag.LEARN, lDataStore);

        KxenTransform lTransform = lModel.getTransformInProtocol("Default", 0);
        System.out.println("Intercept: " + lTransform.getParameter("Results/Intercept").getValue());
        // Rows are named by variable, and column 0 holds the coefficient printed for each one.
        DataTable lCoefficients = lTransform.getParameterSubEntries("Results/Coefficients", new String[] {""});
        for (int i = 0; i < lCoefficients.getRowCount(); i++) {
            System.out.println("Coefficient of " + lCoefficients.getRowName(i) + ": " + lCoefficients.getValue(i, 0));
        }
        System.out.println("R2: " + lTransform.getParameter("Results/R2").getValue());

        String lOut = Files.createTempDirectory("jniinterf-example").toString();
        int lOutStore = lModel.openNewStore("Kxen.FileStore", lOut, "", "");
        // ApplyIn is a second dataset on the same file, so its description is guessed again before
        // applying.
        lModel.newDataSet("ApplyIn", "customers.csv", lDataStore);
        lModel.guessSpaceDescription("ApplyIn");
        lModel.newDataSet("ApplyOut", "scores.csv", lOutStore);
        lModel.sendMode(KxenModeTag.APPLY, lOutStore);
        KxenSpace lScores = lModel.getDataSetFromName("ApplyOut");
        lScores.beginRead(",");
        System.out.println("First scored rows of " + lOut + "/scores.csv:");
        for (String lLine : lScores.readLines(3)) {
            System.out.println("  " + lLine);
        }
        lScores.endRead();

        System.out.println("Premium customers detected along score_spend (point, share of rows, share found):");
        System.out.println(lModel.getProtocolFromName("Default").getProfitCurve2("score_spend", "segment", "premium",
                5, KxenCurveTag.DETECTED, "ApplyOut", false, false, false));

        // The name is set before saving because the restore below finds the model by this name.
        lModel.setName("spend");
        lModel.saveModel(lOutStore, "models", "example");
        KxenModel lRestored = lModel.getStore(lOutStore).restoreLastModelD("spend");
        System.out.println("Restored " + lRestored.getName() + " version " + lRestored.getVersion()
                + "; it scores age 40, income 50 as " + lRestored.runLineSimulation(",", "40,50", "score_spend"));
        lRestored.release();
        lModel.release();
    }
}
