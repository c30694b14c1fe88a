/*
 * Tests a model end to end over small comma-separated files written to a temporary folder before
 * each test. The helpers build on each other: model() opens a file store, describes Training from
 * train.csv, skips id, can make y the target, validates and pushes one linear regression;
 * learned() then runs LEARN; apply() describes ApplyIn from the same file and writes scores to a
 * named output. The tests cover stores and data sets, protocols and transforms, learning and
 * messages, context callbacks, background runs, saving and versions, serialization, simulation,
 * profit curves, estimates and generated code.
 */
package com.cynotix.JniInterf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cynotix.CommonInterf.Exception.KxenAbortException;
import com.cynotix.CommonInterf.Exception.KxenBusyException;
import com.cynotix.CommonInterf.Exception.KxenConcurrencyException;
import com.cynotix.CommonInterf.Exception.KxenIllegalArgumentException;
import com.cynotix.CommonInterf.Exception.KxenIllegalStateException;
import com.cynotix.CommonInterf.KxenClassFactory.TargetStatistics;
import com.cynotix.CommonInterf.KxenClassFactory.VariableStatistics;
import com.cynotix.CommonInterf.KxenModeTag;
import com.cynotix.CommonInterf.KxenModel;
import com.cynotix.CommonInterf.KxenParameter;
import com.cynotix.CommonInterf.KxenProtocol;
import com.cynotix.CommonInterf.KxenProtocol.KxenCurveTag;
import com.cynotix.CommonInterf.ProfitCurveStatistics;
import com.cynotix.CommonInterf.KxenSpace;
import com.cynotix.CommonInterf.KxenStore;
import com.cynotix.CommonInterf.KxenTransform;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelTest {
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();
    private final KxenClassFactory mFactory = new KxenClassFactory(new String[0]);

    @Before
    public void writeData() throws Exception {
        StringBuilder lData = new StringBuilder("id,x,z,y\n");
        for (int i = 1; i <= 20; i++) {
            // Row i, for i from 1 to 20, has x = 3i mod 11, z = i*i mod 7 and y = 2x - z + 1
            // exactly. For i = 5 this gives x = 4, z = 4 and y = 5.
            int lX = 3 * i % 11;
            int lZ = i * i % 7;
            lData.append(i).append(',').append(lX).append(',').append(lZ).append(',').append(2 * lX - lZ + 1).append('\n');
        }
        Files.writeString(new File(mDir.getRoot(), "train.csv").toPath(), lData.toString());
        Files.writeString(new File(mDir.getRoot(), "extra.csv").toPath(), "id,w\n1,5\n");
        // curve.csv holds a score s, a 0/1 target t and a weight w, with a tie at s = 3 between a
        // negative row and a positive row.
        Files.writeString(new File(mDir.getRoot(), "curve.csv").toPath(), "s,t,w\n4,1,1\n3,0,3\n3,1,2\n1,0,1\n");
    }

    private String read(String iName) throws Exception {
        return Files.readString(new File(mDir.getRoot(), iName).toPath());
    }

    // A model over the data with Training described, y as target and one transform.
    private KxenModel model(boolean iTarget) {
        KxenModel lModel = mFactory.createModel("Kxen.Model");
        lModel.openNewStore("Kxen.FileStore", mDir.getRoot().getPath(), "", "");
        lModel.newDataSet("Training", "train.csv", 0);
        lModel.guessSpaceDescription("Training");
        lModel.changeParameter("Protocols/Default/Variables/id/Role", "skip");
        if (iTarget) {
            lModel.changeParameter("Protocols/Default/Variables/y/Role", "target");
        }
        // Both role changes are recorded first and applied together here, before the transform is
        // pushed.
        lModel.validateParameter();
        lModel.pushTransformInProtocol("Default", "Kxen.LinearRegression");
        return lModel;
    }

    private KxenModel learned() {
        KxenModel lModel = model(true);
        lModel.sendMode(KxenModeTag.LEARN, 0);
        return lModel;
    }

    private void apply(KxenModel iModel, String iOut) {
        iModel.newDataSet("ApplyIn", "train.csv", 0);
        iModel.guessSpaceDescription("ApplyIn");
        // ApplyOut is given no description; the file written for it carries the input columns plus
        // score_y.
        iModel.newDataSet("ApplyOut", iOut, 0);
        iModel.sendMode(KxenModeTag.APPLY, 0);
    }

    @Test
    public void modelIsSetUpWithStoresAndDataSets() {
        KxenModel lModel = model(true);
        // openNewStore gives the model its one store; of the three data-set names the model
        // accepts, index 1 is ApplyIn.
        assertEquals(1, lModel.getStoreCount());
        assertTrue(lModel.getStore(0).hasSpace("train.csv"));
        assertEquals(3, lModel.getPossibleDataSetCount());
        assertEquals("ApplyIn", lModel.getPossibleDataSet(1));
        KxenSpace lTraining = lModel.getStore(0).newSpace("train.csv");
        lTraining.guessDescription();
        // Both spaces are saved as connectors so that the next two calls can build data sets from
        // them by name, passing -1 as the version.
        lTraining.saveConnector("trainc", "", "");
        KxenSpace lExtra = lModel.getStore(0).newSpace("extra.csv");
        lExtra.guessDescription();
        lExtra.saveConnector("extrac", "", "");
        lModel.newVersionedDataSet("ApplyIn", "trainc", -1, 0);
        // ApplyOut combines the extrac and trainc connectors and ends up with five variables, one
        // fewer than the six columns of the two files together.
        lModel.newAnalyticalDataSet("ApplyOut", "extrac", -1, "trainc", -1, 0);
        assertEquals(3, lModel.getDataSetCount());
        assertEquals("Training", lModel.getDataSetName(0));
        lModel.fillSpaceStatistics("Training", 0);
        // Statistics are filled for Training, so the count for x equals its 20 rows.
        assertEquals("20", lModel.getDataSet(0).getParameter("Statistics/x/Count").getValue());
        assertEquals(5, lModel.getDataSetFromName("ApplyOut").getParameter("Variables").lsDirCount());
        // The description saved from ApplyOut replaces the one for Training, which then has w at
        // index 4.
        lModel.saveSpaceDescription("ApplyOut", "desc.csv", 0);
        lModel.readSpaceDescription("Training", "desc.csv", 0);
        assertEquals("w", lModel.getDataSetFromName("Training").getParameter("Variables").lsDirGet(4).getName());
    }

    @Test
    public void protocolHoldsRolesAndTransforms() {
        KxenModel lModel = learned();
        assertEquals(1, lModel.getProtocolCount());
        assertEquals("Default", lModel.getProtocolName(0));
        assertEquals("target", lModel.getProtocolFromName("Default").getParameter("Variables/y/Role").getValue());
        assertEquals("input", lModel.getParameter("Protocols/Default/Variables/x/Role").getValue());
        // Appending one transform and inserting another at index 1 gives three; the two new ones
        // are not learned, so the model is no longer ready.
        lModel.addTransformInProtocol("Default", "Kxen.LinearRegression");
        lModel.insertTransformInProtocol("Default", "Kxen.LinearRegression", 1);
        assertEquals(3, lModel.getTransformCountInProtocol("Default"));
        assertFalse(lModel.isReady());
        // After two pops the model is ready again, so the transform left at index 0 is the learned
        // one.
        lModel.popTransformFromProtocol("Default");
        lModel.popTransformFromProtocol("Default");
        assertEquals("Kxen.LinearRegression", lModel.getTransformInProtocol("Default", 0).getName());
        assertTrue(lModel.isReady());
        // forgetTransform makes the model unready but leaves the transform in place: one more pop
        // succeeds, and only the pop on the emptied protocol fails.
        lModel.forgetTransform("Default", 0);
        assertFalse(lModel.isReady());
        lModel.popTransformFromProtocol("Default");
        assertThrows(KxenIllegalStateException.class, () -> lModel.popTransformFromProtocol("Default"));
    }

    @Test
    public void learningRecoversTheFitAndReportsProgress() {
        KxenModel lModel = model(true);
        TestContext lContext = new TestContext();
        // Level 0 is raised to 5 by setContextInfo, which is why the context later receives the
        // level-5 end message.
        lModel.setContext(lContext, "en", 0, true);
        lModel.setContextInfo("en", 5);
        lModel.checkMode(KxenModeTag.LEARN);
        assertTrue(lModel.isChecked());
        lModel.sendMode(KxenModeTag.LEARN, 0);
        assertTrue(lModel.isReady());
        KxenTransform lTransform = lModel.getTransformInProtocol("Default", 0);
        // The fit is exact on this data (y = 2x - z + 1), so the coefficients are 2 and -1 and R2
        // is 1.
        assertEquals(2.0, Double.parseDouble(lTransform.getParameter("Results/Coefficients/x").getValue()), 1e-9);
        assertEquals(-1.0, Double.parseDouble(lTransform.getParameter("Results/Coefficients/z").getValue()), 1e-9);
        assertEquals(1.0, Double.parseDouble(lTransform.getParameter("Results/R2").getValue()), 1e-9);
        // Two messages are queued and read in order; each read removes one, so the third read
        // returns null.
        assertEquals("learning y from x, z", lModel.getMessage(5, "en").getMessage());
        assertEquals("learned on 20 rows", lModel.getMessage(5, "en").getMessage());
        assertNull(lModel.getMessage(5, "en"));
        assertTrue(lContext.mMessages.contains("5:learned on 20 rows"));
    }

    @Test
    public void contextSuppliesTheTargetOrStopsTheRun() {
        KxenModel lModel = model(false);
        TestContext lContext = new TestContext();
        // mAnswer supplies y when the model asks for a target, and mStop makes the run abort; the
        // role change outlasts the abort, but the model stays unready.
        lContext.mAnswer = "y";
        lContext.mStop = true;
        lModel.setContext(lContext, "en", 1, true);
        assertThrows(KxenAbortException.class, () -> lModel.sendMode(KxenModeTag.LEARN, 0));
        assertFalse(lModel.isReady());
        assertEquals("target", lModel.getParameter("Protocols/Default/Variables/y/Role").getValue());
        lContext.mStop = false;
        // postCheck runs in the background; the loop yields until the run ends, then reads
        // isChecked.
        lModel.postCheck(KxenModeTag.LEARN);
        while (lModel.isRunning()) {
            Thread.yield();
        }
        assertTrue(lModel.isChecked());
    }

    @Test
    public void applyingScoresEveryRow() throws Exception {
        KxenModel lModel = learned();
        apply(lModel, "out.csv");
        // The output has a header with score_y added after the input columns, then one line per
        // row: 1 + 20 = 21 lines.
        String[] lLines = read("out.csv").split("\n");
        assertEquals("id,x,z,y,score_y", lLines[0]);
        assertEquals(21, lLines.length);
        // lLines[5] is the row with id 5 (x = 4, z = 4, y = 5); its score equals y because the fit
        // is exact.
        String[] lFields = lLines[5].split(",");
        assertEquals(Double.parseDouble(lFields[3]), Double.parseDouble(lFields[4]), 1e-9);
        KxenTransform lTransform = lModel.getTransformInProtocol("Default", 0);
        lTransform.setName("fit");
        assertEquals("fit", lTransform.getName());
        // Testing the transform on ApplyIn writes the same file content as the apply run.
        lTransform.testOnData("ApplyIn", 0, "test.csv");
        assertEquals(read("out.csv"), read("test.csv"));
        // The appended row has only id 21 and x = 3; applying again writes it with empty z, y and
        // score_y fields.
        Files.writeString(new File(mDir.getRoot(), "train.csv").toPath(), "21,3\n", StandardOpenOption.APPEND);
        apply(lModel, "short.csv");
        assertTrue(read("short.csv").endsWith("\n21,3,,,\n"));
    }

    @Test
    public void backgroundRunIsBusyWaitedForAndStopped() throws Exception {
        KxenModel lModel = model(true);
        // The context blocks in stopCallBack until the latch opens or 5 seconds pass, then
        // declines to stop, which holds the background learn in a running state for the checks
        // below.
        CountDownLatch lGo = new CountDownLatch(1);
        lModel.setContext(new TestContext() {
            public boolean stopCallBack(String iSource) {
                try {
                    lGo.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return false;
            }
        }, "en", 1, true);
        lModel.postMode(KxenModeTag.LEARN, 0);
        assertTrue(lModel.isRunning());
        // A foreground sendMode during the background run is refused as busy, since retrying is
        // not yet on.
        assertThrows(KxenBusyException.class, () -> lModel.sendMode(KxenModeTag.LEARN, 0));
        // stopRequest reports true here while a run is in progress, and false at the end once none
        // is.
        assertTrue(lModel.stopRequest());
        lGo.countDown();
        // Retrying up to 50 times, 100 apart, lets this sendMode wait for the background run
        // instead of failing.
        lModel.setBusyInfo(true, 50, 100);
        lModel.sendMode(KxenModeTag.LEARN, 0);
        assertTrue(lModel.isReady());
        assertFalse(lModel.stopRequest());
    }

    @Test
    public void modelsAreSavedRestoredAndCommitted() throws Exception {
        KxenModel lModel = learned();
        lModel.setName("sales");
        // A model never saved has version 0; each of the four saves and commits below adds one,
        // giving 4.
        assertEquals(0, lModel.getVersion());
        lModel.saveModel(0, "models", "first");
        lModel.saveModelExt(0, "models", "second", "p=1");
        lModel.saveModelClass(0, "Kxen.Special", "models", "third");
        lModel.commitModel(0, "fourth");
        assertEquals(4, lModel.getVersion());
        // Saving sets the date, which is 19 characters long here.
        assertEquals(19, lModel.getDate().length());
        KxenStore lStore = lModel.getStore(0);
        // A tab in the comment is refused, and the listing count below shows that nothing was
        // written.
        assertThrows(KxenIllegalArgumentException.class, () -> lModel.saveModelExt(0, "models", "left\tright", "p=1"));
        assertEquals(4, lStore.lsModelDCount());
        // Entries are listed in save order: index 1 is the second save, the one given properties
        // p=1, and version 3 is the one saved with class Kxen.Special.
        assertEquals("p=1", lStore.lsModelDGet(1).getProperties());
        assertEquals("Kxen.Special", lStore.restoreModelD("sales", 3).getClassName());
        assertEquals(4, lStore.getLastModelVersion("sales"));
        KxenModel lRestored = lStore.restoreLastModelD("sales");
        assertEquals("sales", lRestored.getName());
        // An unknown role is checked only at validation, so changeParameter accepts it and
        // validateParameter throws.
        lRestored.changeParameter("Protocols/Default/Variables/x/Role", "bogus");
        assertThrows(KxenIllegalArgumentException.class, () -> lRestored.validateParameter());
        // The restored model scores exactly like the one it was saved from, even after the refused
        // role change.
        apply(lModel, "out.csv");
        apply(lRestored, "restored.csv");
        assertEquals(read("out.csv"), read("restored.csv"));
        lModel.commitModel(0, "fifth");
        // The original's commit takes the store to version 5; the restored copy, still at 4, is
        // refused with a concurrency error.
        assertThrows(KxenConcurrencyException.class, () -> lRestored.commitModel(0, "late"));
        lStore.eraseModelD("sales", 1);
        // Five versions minus the erased version 1 leave 4.
        assertEquals(4, lStore.lsModelDCount());
    }

    @Test
    public void serializedModelAppliesTheSame() throws Exception {
        KxenModel lModel = learned();
        KxenModel lCopy = mFactory.createModel("Kxen.Model");
        lCopy.openNewStore("Kxen.FileStore", mDir.getRoot().getPath(), "", "");
        lCopy.deserialize(lModel.serialize());
        apply(lModel, "out.csv");
        apply(lCopy, "copy.csv");
        assertEquals(read("out.csv"), read("copy.csv"));
        // The transform class of a deserialized model cannot be changed.
        assertThrows(KxenIllegalStateException.class,
                () -> lCopy.changeParameter("Protocols/Default/Transforms/0/Class", "Kxen.Other"));
        // The Text format writes path, tab, value lines; in Xml the flag decides whether the
        // Results subtree is written; Json is not a known format.
        assertTrue(lModel.serializeWithFormat("Text", true, "en").contains("Protocols/Default/Variables/x/Role\tinput"));
        assertTrue(lModel.serializeWithFormat("Xml", true, "en").contains("<Parameter name=\"Results\" value=\"\">"));
        assertFalse(lModel.serializeWithFormat("Xml", false, "en").contains("Results"));
        assertThrows(KxenIllegalArgumentException.class, () -> lModel.serializeWithFormat("Json", true, "en"));
    }

    @Test
    public void modelTellsItsIdentity() {
        KxenModel lModel = mFactory.createModel("Kxen.Model");
        lModel.setName("m");
        assertEquals("m", lModel.getName());
        assertEquals("Kxen.Model", lModel.getClassName());
        // A freshly created model has class version 1 and an empty date, because it has never been
        // saved.
        assertEquals("1", lModel.getClassVersion());
        assertEquals("", lModel.getDate());
        assertEquals("KxModelJni stand-in", lModel.getInfo().getName());
    }

    @Test
    public void missingTrainingAndUnknownNamesAreRefused() {
        KxenModel lModel = mFactory.createModel("Kxen.Model");
        lModel.openNewStore("Kxen.FileStore", mDir.getRoot().getPath(), "", "");
        // LEARN cannot be checked before a Training data set exists, and Other is not one of the
        // three accepted data-set names.
        assertThrows(KxenIllegalStateException.class, () -> lModel.checkMode(KxenModeTag.LEARN));
        assertThrows(KxenIllegalArgumentException.class, () -> lModel.newDataSet("Other", "train.csv", 0));
        // Only known transform classes can be pushed.
        assertThrows(KxenIllegalArgumentException.class,
                () -> lModel.pushTransformInProtocol("Default", "Kxen.Other"));
    }

    @Test
    public void simulationScoresTheValuesGiven() {
        KxenModel lModel = learned();
        lModel.setSimulationValue("x", "3");
        // With z unset the simulation cannot run; with x = 3 and z = 1 the score is 2*3 - 1 + 1 =
        // 6, and the inputs are echoed as outputs.
        assertThrows(KxenIllegalStateException.class, () -> lModel.runSimulation());
        lModel.setSimulationValue("z", "1");
        lModel.runSimulation();
        assertEquals(6.0, Double.parseDouble(lModel.getSimulationOutput("score_y")), 1e-9);
        assertEquals("3", lModel.getSimulationOutput("x"));
        // Clearing z makes the run refused again.
        lModel.clearSimulationValue("z");
        assertThrows(KxenIllegalStateException.class, () -> lModel.runSimulation());
        // The values follow the input order, x then z, and the outputs come back in the requested
        // order, all joined by the given separator.
        String[] lLine = lModel.runLineSimulation(";", "3;1", "score_y;x").split(";");
        assertEquals(6.0, Double.parseDouble(lLine[0]), 1e-9);
        assertEquals("3", lLine[1]);
    }

    @Test
    public void factorySimulatesAModelFromItsText() {
        KxenModel lModel = learned();
        // The factory works from the serialized text alone: it lists two inputs, with x first, and
        // score_y first among the outputs.
        KxenParameter lParameter = mFactory.getSimulationModelParameter(lModel.serialize());
        assertEquals(2, lParameter.getSubParameter("Inputs").lsDirCount());
        assertEquals("x", lParameter.getSubParameter("Inputs").lsDirGet(0).getName());
        assertEquals("score_y", lParameter.getSubParameter("Outputs").lsDirGet(0).getName());
        // The same line run through the factory and through the learned model gives the same text.
        assertEquals(lModel.runLineSimulation(",", "3,1", "score_y"),
                mFactory.runSimulationModel(lModel.serialize(), ",", "3,1", "score_y"));
    }

    @Test
    public void profitCurveFollowsItsOptions() throws Exception {
        KxenModel lModel = mFactory.createModel("Kxen.Model");
        lModel.openNewStore("Kxen.FileStore", mDir.getRoot().getPath(), "", "");
        lModel.newDataSet("Training", "curve.csv", 0);
        lModel.guessSpaceDescription("Training");
        // w is given the weight role; the curve calls name the score s, the target t and the value
        // 1 directly.
        lModel.changeParameter("Protocols/Default/Variables/w/Role", "weight");
        lModel.validateParameter();
        KxenProtocol lProtocol = lModel.getProtocolFromName("Default");
        // Sorted by s from high to low, the rows' t values are 1, 0, 1, 0, with two positives in
        // four rows. So after the (0, 0) start the points are (0.25, 0.5), (0.5, 0.5), (0.75, 1.0)
        // and (1.0, 1.0).
        String lBase = lProtocol.getProfitCurve2("s", "t", "1", 4, KxenCurveTag.DETECTED, "Training", false, false, false);
        assertEquals("X\tY\n0\t0.0\t0.0\n1\t0.25\t0.5\n2\t0.5\t0.5\n3\t0.75\t1.0\n4\t1.0\t1.0", lBase);
        String lLift = lProtocol.getProfitCurve2("s", "t", "1", 4, KxenCurveTag.LIFT, "Training", false, false, false);
        // The lift at the first point is 0.5 / 0.25 = 2.0.
        assertTrue(lLift.startsWith("X\tY\n1\t0.25\t2.0\n"));
        // Turning on the last flag changes the curve.
        assertNotEquals(lBase, lProtocol.getProfitCurve2("s", "t", "1", 4, KxenCurveTag.DETECTED, "Training", false,
                false, true));
        // Turning on the second flag changes the curve, and turning on the first flag as well
        // changes it again.
        String lWeighted = lProtocol.getProfitCurve2("s", "t", "1", 4, KxenCurveTag.DETECTED, "Training", false, true,
                false);
        assertNotEquals(lBase, lWeighted);
        assertNotEquals(lWeighted, lProtocol.getProfitCurve2("s", "t", "1", 4, KxenCurveTag.DETECTED, "Training", true,
                true, false));
        // A row holding only s = 0, with no target or weight, is appended; the curve with the
        // second flag on is expected to be unchanged.
        Files.writeString(new File(mDir.getRoot(), "curve.csv").toPath(), "0\n", StandardOpenOption.APPEND);
        assertEquals(lWeighted, lProtocol.getProfitCurve2("s", "t", "1", 4, KxenCurveTag.DETECTED, "Training", false,
                true, false));
    }

    @Test
    public void profitCurveStatisticsMatchTheHandComputation() {
        // Category a holds 1.5 of the 2.0 weight on target 1 and b holds 0.5, so with a ranked
        // first, the point after one category is 1.5 / 2.0 = 0.75.
        ProfitCurveStatistics lStatistics = mFactory.computeProfitCurveStatistics(
                new VariableStatistics[] {new VariableStatistics("a", 2), new VariableStatistics("b", 2)},
                new TargetStatistics[] {new TargetStatistics("a", "1", 1.5), new TargetStatistics("a", "0", 0.5),
                    new TargetStatistics("b", "1", 0.5)}, "1", 2, KxenProtocol.KxenCurveTag.DETECTED, true, "en");
        assertEquals("0.75", lStatistics.getCurve().getValue(1, 1));
        assertEquals("KI", lStatistics.getIndicators().getRowName(2));
        assertEquals(0.5, Double.parseDouble(lStatistics.getIndicators().getValue(2, 0)), 1e-9);
    }

    @Test
    public void estimateAndGeneratedCodeFollowTheFit() throws Exception {
        KxenModel lModel = learned();
        // The memory estimate for this learned model is 20 * 3 * 8 = 480 bytes.
        assertEquals(20 * 3 * 8, lModel.getEstimate("Memory").getEstimate());
        assertEquals("bytes", lModel.getEstimate("Memory").getAdditionnalInfo());
        lModel.generateCode("SQL", mDir.getRoot().getPath(), "score.sql");
        String lSql = read("score.sql");
        // The SQL multiplies x by a coefficient, names the result column score_y and reads from
        // the training file's name.
        assertTrue(lSql.startsWith("SELECT ") && lSql.contains(" * x + ") && lSql.endsWith(" AS score_y FROM train.csv\n"));
        // generateCode2 takes the output column name, the table name and a key column, which leads
        // the select list; Java is refused as a language.
        lModel.generateCode2("SQL", mDir.getRoot().getPath(), "pred.sql", "pred", "sales", "id");
        assertTrue(read("pred.sql").startsWith("SELECT id, ") && read("pred.sql").contains(" AS pred FROM sales"));
        assertThrows(KxenIllegalArgumentException.class,
                () -> lModel.generateCode2("Java", mDir.getRoot().getPath(), "x", "pred", "sales", ""));
    }
}
