/*
 * Loads a bundled XLSX workbook once through Apache POI and uses its first sheet as a calculator.
 * compute writes the cannon inputs into fixed cells, drops the evaluator's cached results and
 * reads the 5 x 13 grid back from formula cells. Input and Result only carry values across that
 * call. The sheet and evaluator are shared by every caller, so the inputs of one computation stay
 * in the cells until the next one overwrites them.
 */
package com.dalnetia.client.encode;

import java.io.IOException;
import java.io.InputStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The fire-control worksheet that ships with the mod (assets/dalnetia/fire_control.xlsx), solved
 * by its own formulas. Rows 2..4 are X, Y, Z: B origin, C target, I..N the offsets; E2 nuke, E3
 * nukeSize, E4 stabDepth, F2 mps, F3 passcode, F4 the payload size. Rows 7..11, columns B..N,
 * hold the grid.
 */
@Environment(EnvType.CLIENT)
public final class FireControlExcel {

    private static final String RESOURCE = "/assets/dalnetia/fire_control.xlsx";
    /**
     * Set by the first successful get; a failed load leaves it null, so the next call tries again.
     */
    private static FireControlExcel instance;

    private final Sheet sheet;
    private final FormulaEvaluator evaluator;

    private FireControlExcel(Workbook workbook) {
        this.sheet = workbook.getSheetAt(0);
        // The evaluator belongs to this workbook and caches formula results, which compute has to
        // clear after it changes any input.
        this.evaluator = workbook.getCreationHelper().createFormulaEvaluator();
    }

    public static FireControlExcel get() throws IOException {
        if (instance == null) {
            try (InputStream in = FireControlExcel.class.getResourceAsStream(RESOURCE)) {
                // getResourceAsStream returns null instead of throwing when the resource is
                // absent, so that case is turned into an IOException here.
                if (in == null) throw new IOException(RESOURCE + " is missing");
                instance = new FireControlExcel(new XSSFWorkbook(in));
            }
        }
        return instance;
    }

    public static class Input {
        public final double originX, originY, originZ;
        public final double targetX, targetY, targetZ;
        public final int nukeSize, stabDepth;
        public final boolean nuke;
        public final int mps;
        public final int passcode;

        public Input(double originX, double originY, double originZ,
                     double targetX, double targetY, double targetZ,
                     int nukeSize, int stabDepth, boolean nuke, int mps, int passcode) {
            this.originX = originX;
            this.originY = originY;
            this.originZ = originZ;
            this.targetX = targetX;
            this.targetY = targetY;
            this.targetZ = targetZ;
            this.nukeSize = nukeSize;
            this.stabDepth = stabDepth;
            this.nuke = nuke;
            this.mps = mps;
            this.passcode = passcode;
        }
    }

    public static class Result {
        /** [row][col], true where the worksheet's cell evaluates to 1. */
        public final boolean[][] grid = new boolean[5][13];
    }

    /** Writes the inputs into their cells and reads the grid the formulas give. */
    public Result compute(Input in) {
        double[] origin = {in.originX, in.originY, in.originZ};
        double[] target = {in.targetX, in.targetY, in.targetZ};
        // Axis a goes to worksheet row 2 + a, so X, Y and Z fill rows 2, 3 and 4 of columns B and
        // C.
        for (int a = 0; a < 3; a++) {
            set(2 + a, 'B', origin[a]);
            set(2 + a, 'C', target[a]);
        }
        set(2, 'E', in.nuke ? 1 : 0);
        set(3, 'E', in.nukeSize);
        set(4, 'E', in.stabDepth);
        set(2, 'F', in.mps);
        set(3, 'F', in.passcode);
        // The inputs were changed directly in the cells, so results cached from the previous
        // inputs must be dropped before the grid is evaluated.
        evaluator.clearAllCachedResultValues();

        Result res = new Result();
        for (int row = 0; row < 5; row++) {
            // Grid row 0 is row index 6, worksheet row 7, and grid column 0 is cell index 1,
            // column B.
            Row r = sheet.getRow(6 + row);
            for (int col = 0; col < 13; col++) {
                // A cell counts as lit only when its formula gives exactly 1; any other number, 0
                // included, reads as unlit.
                res.grid[row][col] = evaluator.evaluate(r.getCell(1 + col)).getNumberValue() == 1;
            }
        }
        return res;
    }

    public Sheet getSheetForDebug() {
        return sheet;
    }

    /** Sets an input cell by its worksheet row (1-based) and column letter. */
    private void set(int row, char column, double value) {
        // Worksheet rows count from 1 and getRow from 0, hence row - 1. Example: set(3, 'F', 63)
        // writes cell F3, which is row index 2 and cell index 5. The row and the cell must already
        // exist in the sheet.
        sheet.getRow(row - 1).getCell(column - 'A').setCellValue(value);
    }
}
