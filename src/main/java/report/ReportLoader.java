package report;

import common.LoginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Report Loader handles all jasper report calls.
 */
public class ReportLoader {
    
    /**
     * loadReport loads a jasper and displays in a {@JRViewer}.
     * 
     * @param reportName String report name that is going to be loaded. This has to be the exact name of the jasper.
     * @param map A {@HashMap} containig the parameter to be passed in the report.
     * @param entityManager An {@link EntityManager} object; a transaction is started and ended if none is active.
     */
    private static void loadReport(String reportName, HashMap map, EntityManager entityManager) throws JRException {
        
        // The caller's map is modified: SUBREPORT_DIR is set to the class-path folder, and any
        // value the caller put under this key is replaced.
        map.put("SUBREPORT_DIR","report/");
        
        boolean commitTransaction = false;
        
        // The report fills on the EntityManager's JDBC connection. A transaction is begun only
        // when none is active, and only one begun here is committed below, so a caller's open
        // transaction is left for the caller to end.
        if (!entityManager.getTransaction().isActive()) {
            
            entityManager.getTransaction().begin();
            
            commitTransaction = true;
        }
        
        try {
            // Loads report/<reportName>.jasper from the system class path. The name is
            // case-sensitive and is given without an extension.
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/"+reportName+".jasper"));
        
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));
        
            // false keeps the JVM running when the viewer window is closed.
            JasperViewer.viewReport(jasperPrint, false);
        
        } finally {
            // This runs even when loading or filling throws, so a transaction begun here is
            // committed, never rolled back.
            if (commitTransaction) {
            
                entityManager.getTransaction().commit();
            
            }
        }
    }
    
    /**
     * printReportLX300 fills a jasper, exports it as plain text and sends it to the default printer.
     * Any error is silently ignored.
     * 
     * @param reportName String report name that is going to be loaded. This has to be the exact name of the jasper.
     * @param map A {@HashMap} containig the parameter to be passed in the report.
     * @param entityManager An {@link EntityManager} object; a transaction is started and ended if none is active.
     */
    private static void printReportLX300(String reportName, HashMap map, EntityManager entityManager) {
        
        boolean commitTransaction = false;
        
        File file = null;
        
        try {
            
            // The transaction is begun inside the try, so a failure to begin is swallowed like
            // every other error here.
            if (!entityManager.getTransaction().isActive()) {
            
                entityManager.getTransaction().begin();

                commitTransaction = true;
            }
            
            JasperReport jasperReport = (JasperReport) JRLoader
                    .loadObject(ClassLoader.getSystemResourceAsStream("report/"+reportName+".jasper"));

            JasperPrint jasperPrint
                    = JasperFillManager.fillReport(jasperReport, map, entityManager.unwrap(Connection.class));

            // The file only carries the exported text from export to printing and is deleted in
            // the finally block.
            file = File.createTempFile("temp", ".txt");
        
            JRTextExporter exporter = new JRTextExporter();
            exporter.setParameter(JRTextExporterParameter.JASPER_PRINT, jasperPrint);
            exporter.setParameter(JRTextExporterParameter.OUTPUT_FILE, file);
            // Each text cell covers 5 by 15 report pixels. The page width divided by 5 gives the
            // column count, and the height divided by 15 gives the row count.
            exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, 5f);
            exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, 15f);
            exporter.exportReport();
        
            getPrinter(file);
        }
        
        catch (Exception exc) {
        }
        
        finally {
            
            // The commit and the file deletion run whether printing succeeded or failed.
            if (commitTransaction) {
            
                entityManager.getTransaction().commit();
            }
            
            if (file != null) {
                
                file.delete();
            }
        }
        
    }
    
    /**
     * Sends the file's bytes to the default print service. AUTOSENSE leaves format detection to
     * the service. The stream is closed once print returns.
     */
    private static void getPrinter(File file) throws PrintException, 
                IOException{
		DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
		PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
		PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
		DocPrintJob job = printService.createPrintJob();
		try (FileInputStream fis = new FileInputStream(file)) {
			Doc doc = new SimpleDoc(fis,flavor,null);
			job.print(doc,pras);  
		}
	}
    
    /**
     * showOfficialReceipt shows an Official receipt jasper using the passed payment number as parameter.
     * @param PaymentNo String containing the payment number or receipt number.
     * @param entityManager An active {@EntityManager} object.
     */
    public static void showOfficialReceipt(String PaymentNo, EntityManager entityManager) throws JRException {
        
      HashMap map = new HashMap();
        
        map.put("paymentNo",PaymentNo);
        
        loadReport("Receipt",map,entityManager);
        
    }
    
    /**
     * showRentBill shows an rent bill jasper using the passed parameters.
     * 
     * @param ContractNo String containing the contract no.
     * @param Period String containing period. 
     * @param entityManager An {@EntityManager} object.
     */ 
    public static void showRentBill(String ContractNo, String Period, EntityManager entityManager) throws JRException {
        
        HashMap map = new HashMap();
        
        map.put("contractNo",ContractNo);
        
        map.put("period",Period);
        
        loadReport("RentBill",map,entityManager);
    }
    
    /**
     * showAdvanceBill shows an advance bill jasper using the passed parameters.
     * 
     * @param ContractNo String containing the contractNo. 
     * @param Period String containing period.
     * @param entityManager An {@EntityManager} object.
     */
    public static void showAdvanceBill(String ContractNo, String Period, EntityManager entityManager) throws JRException {
        
        HashMap map = new HashMap();
        
        map.put("contractNo",ContractNo);
        
        map.put("period",Period);
        
        loadReport("AdvanceBill",map,entityManager);
        
    }
    
    /**
     * showUtilityBill shows an utility bill jasper using the passed parameters.
     * 
     * @param ContractNo String containing the contractNo. 
     * @param Period String containing period.
     * @param entityManager An {@EntityManager} object.
     */
    public static void showUtilityBill(String ContractNo, String Period, EntityManager entityManager) throws JRException {
        
        HashMap map = new HashMap();
        
        map.put("contractNo",ContractNo);
        
        map.put("period",Period);
        
        loadReport("UtilityBill",map,entityManager);
        
    }
    
    /**
     * showWaterBill shows an water bill jasper using the passed parameters.
     * 
     * @param ContractNo String containing the contractNo. 
     * @param Period String containing period.
     * @param entityManager An {@EntityManager} object.
     */
    public static void showWaterBill(String ContractNo, String Period, EntityManager entityManager) throws JRException {
        
        HashMap map = new HashMap();
        
        map.put("contractNo",ContractNo);
        
        map.put("period",Period);
        
        loadReport("WaterBill",map,entityManager);
        
    }
    
    /**
     * showBill shows an bill jasper using the passed parameters.
     * 
     * @param ContractNo String containing the contractNo.
     * @param BuildingCode String containing buildingCode.
     * @param Period String containing period.
     * @param entityManager An {@EntityManager} object.
     */
    public static void showBill(String ContractNo, String BuildingCode, String Period, EntityManager entityManager) throws JRException {
        
        HashMap map = new HashMap();
        
        // The first four characters of the period are the year, so "202403" gives 2024. A shorter
        // or non-numeric period throws before any report is loaded.
        int year = Integer.valueOf(Period.substring(0,4));
        
        map.put("contractNo",ContractNo);
        
        map.put("buildingCode",BuildingCode);
        
        map.put("period",Period);
        
        map.put("year",year);
        
        map.put("user",LoginInfo.getUser().toString());
        
        loadReport("NewBill_1",map,entityManager);
        
    }
    
    /**
     * showStatementOfAccount shows the statement of account jaspers using the passed parameters.
     * 
     * @param date Date containing date.
     * @param entityManager An {@EntityManager} object.
     */
    public static void showStatementOfAccount(Date date, EntityManager entityManager) throws JRException, IOException {
        
        HashMap map = new HashMap();
        
        map.put("date", date);
        
        // Declared IOException comes from reading the logo. The image is passed to the report
        // under the "Logo" key.
        map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logobrown.png")));
        
        // Two separate reports are filled from the same map. Each opens its own viewer and its own
        // transaction when none is active.
        loadReport("StatementOfAccountNew",map,entityManager);
        
        loadReport("StatementOfAccount_1",map,entityManager);
        
    }
    
    /**
     * showConsumptionGraph shows an consumption jasper using the passed parameters.
     * 
     * @param ContractNo String containing the contract no.
     * @param entityManager An {@EntityManager} object.
     */
    public static void showConsumptionGraph(String ContractNo, EntityManager entityManager) throws JRException, IOException {
        
        HashMap map = new HashMap();
        
        map.put("contractNo",ContractNo);
        
        loadReport("Consumption",map,entityManager);
        
    }
    
    /**
     * showArrearsSummary shows an arrearaages report using the passed parameters.
     * 
     * @param date Date containing date.
     * @param ContractNo String containing the contract nuber.
     * @param BillID String containing bill ID
     * @param entityManager An {@EntityManager} object.
     */
    public static void showArrearsSummary(Date date, String ContractNo, String BillID, EntityManager entityManager) throws JRException, IOException {
        
        HashMap map = new HashMap();
        
        map.put("date", date);
        
        map.put("contractNo", ContractNo);
        
        map.put("billID", BillID);
        
        map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logobrown.png")));
        
       loadReport("ArrearsSummary_1",map,entityManager);
        
    }
    
    /**
     * printBill prints a bill jasper using the passed parameters.
     * 
     * @param ContractNo String containing the contractNo.
     * @param Period String containing period.
     * @param entityManager An {@EntityManager} object.
     */
    public static void printBill(String ContractNo, String Period, EntityManager entityManager) throws JRException {
        
        HashMap map = new HashMap();
        
        map.put("contractNo",ContractNo);
        
        map.put("period",Period);
        
        map.put("user",LoginInfo.getUser().toString());
        
        // Get the previous month based on given period.
        Calendar cal = Calendar.getInstance();
        // The day is set to 1 before the month so today's day cannot spill over. On the 31st,
        // setting February would otherwise roll into March.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, Integer.parseInt(Period.substring(0, 4)) );
        // Months after the first four characters are parsed as a number, so "20243" and "202403"
        // both mean March. Example: "202403" gives "202402", and "202401" wraps to "202312".
        cal.set(Calendar.MONTH, Integer.parseInt(Period.substring(4)) - 1);
        cal.add(Calendar.MONTH, -1);
        
        map.put("previous", new SimpleDateFormat("yyyyMM").format(cal.getTime()) );
        
        printReportLX300("Bill",map,entityManager);
        
    }
    
    /**
     * Unpaid statement for a date range. "date" is put explicitly as null so the report receives
     * that parameter as null.
     */
    public static void showUnpaidSOA(EntityManager entityManager, Date fromDate, Date toDate) throws JRException, IOException {
        
        HashMap map = new HashMap();
        
        map.put("date", null);
        
        map.put("fromDate", fromDate);
        
        map.put("toDate", toDate);
        
       loadReport("UnpaidSOA",map,entityManager);
        
    }
    
    /**
     * Fills BillSummaryNew_Adjusted with the period, the company, and the previous period derived
     * the same way as in printBill.
     */
    public static void showSummary(String Period, String companyCode, EntityManager entityManager) throws JRException {
        
        HashMap map = new HashMap();
        
        map.put("period",Period);
        
        map.put("companyCode",companyCode);
        
        // Get the previous month based on given period.
        Calendar cal = Calendar.getInstance();
        
        // Day 1 first for the same reason as in printBill.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        
        cal.set(Calendar.YEAR, Integer.parseInt(Period.substring(0, 4)) );
        
        cal.set(Calendar.MONTH, Integer.parseInt(Period.substring(4)) - 1);
        
        cal.add(Calendar.MONTH, -1);
        
        map.put("previous", new SimpleDateFormat("yyyyMM").format(cal.getTime()) );
        
        loadReport("BillSummaryNew_Adjusted",map,entityManager);
        
    }
    
    /**
     * Fills BillTotals with the period, the company, and the previous period.
     */
    public static void showTotals(String Period, String companyCode, EntityManager entityManager) throws JRException {
        
        HashMap map = new HashMap();
        
        map.put("period",Period);
        
        map.put("companyCode",companyCode);
        
        // Get the previous month based on given period.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, Integer.parseInt(Period.substring(0, 4)) );
        cal.set(Calendar.MONTH, Integer.parseInt(Period.substring(4)) - 1);
        cal.add(Calendar.MONTH, -1);
        
        map.put("previous", new SimpleDateFormat("yyyyMM").format(cal.getTime()) );
        
        loadReport("BillTotals",map,entityManager);
        
    }
    
    /**
     * Prints BillSummary through the text exporter. Unlike showSummary it takes no company code,
     * and any failure is swallowed.
     */
    public static void printSummary(String Period, EntityManager entityManager) throws JRException {
        
        HashMap map = new HashMap();
        
        map.put("period",Period);
        
        // Get the previous month based on given period.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, Integer.parseInt(Period.substring(0, 4)) );
        cal.set(Calendar.MONTH, Integer.parseInt(Period.substring(4)) - 1);
        cal.add(Calendar.MONTH, -1);
        
        map.put("previous", new SimpleDateFormat("yyyyMM").format(cal.getTime()) );
        
        printReportLX300("BillSummary",map,entityManager);
        
    }
    
    /**
     * Shows ReadingSummary on screen. printReading sends the same report to the printer.
     */
    public static void showReading(String Period, String companyCode, EntityManager entityManager) throws JRException {
        
        HashMap map = new HashMap();
        
        map.put("period",Period);
        
        map.put("companyCode",companyCode);
        
        // Get the previous month based on given period.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, Integer.parseInt(Period.substring(0, 4)) );
        cal.set(Calendar.MONTH, Integer.parseInt(Period.substring(4)) - 1);
        cal.add(Calendar.MONTH, -1);
        
        map.put("previous", new SimpleDateFormat("yyyyMM").format(cal.getTime()) );
        
        loadReport("ReadingSummary",map,entityManager);
        
    }
    
    /**
     * Prints ReadingSummary with the period and the previous period. It passes no company code,
     * and any failure is swallowed.
     */
    public static void printReading(String Period, EntityManager entityManager) throws JRException {
        
        HashMap map = new HashMap();
        
        map.put("period",Period);
        
        // Get the previous month based on given period.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, Integer.parseInt(Period.substring(0, 4)) );
        cal.set(Calendar.MONTH, Integer.parseInt(Period.substring(4)) - 1);
        cal.add(Calendar.MONTH, -1);
        
        map.put("previous", new SimpleDateFormat("yyyyMM").format(cal.getTime()) );
        
        printReportLX300("ReadingSummary",map,entityManager);
    }
    
    /**
     * The year is passed as an Integer under the "year" key.
     */
    public static void showPaymentsByMonth(int year,EntityManager entityManager) throws JRException {
        
        HashMap map = new HashMap();
        
        map.put("year", year);
        
        loadReport("PaymentsByMonth",map,entityManager);
        
    }
    
    /**
     * The keys here are capitalized and the dates are passed as strings. Both must match the
     * report's parameter names and types exactly.
     */
    public static void showMonthlyPayment(EntityManager entityManager,String startDate,String endDate,String status) throws JRException, IOException {
        
        HashMap map = new HashMap();
        
        map.put("StartDate",startDate);
        
        map.put("EndDate",endDate);
        
        map.put("Status",status);
        
        loadReport("Payment",map,entityManager);
        
    }
    
    /**
     * Exports to <tmpdir>/<reportName>.pdf, so a later call with the same name overwrites the
     * earlier file. The caller's map gains SUBREPORT_DIR. On failure the exception propagates and
     * no file is returned.
     */
    public static File getPDF(String reportName, HashMap map, EntityManager entityManager) throws JRException {
        
        File file = null;
        
        map.put("SUBREPORT_DIR","report/");
        
        // The temp directory is joined with "/" when the path is built below.
        String temp = System.getProperty("java.io.tmpdir");
        
        boolean commitTransaction = false;
        
        if (!entityManager.getTransaction().isActive()) {
            
            entityManager.getTransaction().begin();
            
            commitTransaction = true;
        }
        
        try {
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/"+reportName+".jasper"));
        
            JasperPrint jasperPrint  = JasperFillManager.fillReport(jasperReport,map,entityManager.unwrap(Connection.class));
        
            JasperExportManager.exportReportToPdfFile(jasperPrint, temp+"/"+reportName+".pdf");
        
            file = new File(temp+"/"+reportName+".pdf");
        
        } finally {
            if (commitTransaction) {
            
                entityManager.getTransaction().commit();
            }
        }
        
        return file;
    }
}
