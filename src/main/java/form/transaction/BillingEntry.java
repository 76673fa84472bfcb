/*
 * Runs a monthly billing screen: it loads bills that match a month, building, customer and type
 * filter into an observable list bound to a table, generates new electricity, water, maintenance,
 * advertising and alfresco bills from active contracts, previews reports, and emails one bill as a
 * PDF. Every query, merge and rollback goes through the single EntityManager created in
 * initComponents. Generating or editing begins a transaction on it, and performCancel rolls that
 * transaction back. The constructor hands the table, list, entity manager, binding group and
 * buttons to the inherited transaction base, whose form state drives updateButtonState. The period
 * string yyyyMM, built from the month chooser, ties together the filter query, the new bills and
 * the report calls.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;
import common.SendToEmail;

import editor.DoubleEditor;

import entity.Bill;
import entity.Building;
import entity.Contract;

import form.BaseForm.FormState;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.EntityContainer;

import renderer.AmountRenderer;
import renderer.DateRenderer;

import report.ReportLoader;

/**
 * Form for entering and reviewing bills; the list, table and buttons are registered with
 * BaseTransaction so the inherited edit, save, cancel and delete flow works on Bill rows.
 */
public class BillingEntry extends BaseTransaction {

    /**
     * Observable list bound to billTable; it is cleared and refilled in place rather than
     * reassigned, because the JTableBinding holds this exact list object.
     */
    private List<Bill> billList;
    /**
     * Holds the last built bill query; getBills replaces it on each load.
     */
    private Query billQuery;
    private JTable billTable;
    /**
     * Bill type filter; "All" adds no type condition in getBills, and each other entry maps to one
     * bill type letter.
     */
    private JComboBox billTypeFilter;
    /**
     * Optional building filter; when set it narrows loading, bill generation and the all-bills
     * preview.
     */
    private BaseLookup buildingLookup;
    private JButton cancelButton;
    private JButton copyCurrentReadingDateButton;
    /**
     * Optional contract filter, used only by getBills.
     */
    private BaseLookup customerField;
    private JButton editButton;
    private EntityContainer entityContainer;
    /**
     * Single persistence context shared by all queries, merges and transactions on this form, and
     * passed to every report call.
     */
    private EntityManager entityManager;
    private JButton generateBillsButton;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane2;
    private JButton loadButton;
    /**
     * Month chooser; its date formatted as yyyyMM is the billing period, so month 7 of a year
     * becomes that year followed by 07.
     */
    private JDateChooser monthYearField;
    private JButton previewAllBillsButton;
    private JButton previewBillButton;
    private JButton previewReadinButton;
    private JButton previewSummaryButton;
    private JButton previewTotalsButton;
    private JButton removeBillButton;
    private JButton saveButton;
    private JButton sendEmailButton;
    /**
     * Groups the table binding so the base class can bind or unbind it as one unit.
     */
    private BindingGroup bindingGroup;

    /**
     * Builds the components, then registers them with the base class; initComponents must run
     * first because every field it passes is still null before that.
     */
    public BillingEntry() {

        initComponents();
        setBaseTable(billTable);
        setBaseList(billList);
        setBaseClass(Bill.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(removeBillButton);

        // Selects "All" so getBills starts with no bill type condition and always finds a selected
        // item to compare.
        billTypeFilter.setSelectedItem("All");
    }


    /**
     * Builds the entity manager, the bound bill table, the filter panel and the button panel, then
     * binds and packs the window.
     */
    @SuppressWarnings("unchecked")
    // //GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // At design time there is no persistence unit, so the entity manager, query and list fall
        // back to null or an empty list.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches no row, so the form opens with an empty table until Load or
        // Generate Bills fills it.
        billQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT b FROM Bill b WHERE 0 = 1");
        // Wrapping the result in an observable list lets the table binding see every add, remove,
        // set and clear made later on billList.
        billList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(billQuery.getResultList());
        entityContainer = new panel.EntityContainer();
        jScrollPane2 = new JScrollPane();
        billTable = new JTable();
        jPanel1 = new JPanel();
        monthYearField = new JDateChooser();
        buildingLookup = new BaseLookup();
        jLabel3 = new JLabel();
        jLabel2 = new JLabel();
        loadButton = new JButton();
        jLabel4 = new JLabel();
        billTypeFilter = new JComboBox<String>();
        jLabel5 = new JLabel();
        customerField = new BaseLookup();
        jPanel2 = new JPanel();
        copyCurrentReadingDateButton = new JButton();
        generateBillsButton = new JButton();
        previewReadinButton = new JButton();
        previewBillButton = new JButton();
        previewSummaryButton = new JButton();
        editButton = new JButton();
        cancelButton = new JButton();
        removeBillButton = new JButton();
        saveButton = new JButton();
        previewAllBillsButton = new JButton();
        previewTotalsButton = new JButton();
        sendEmailButton = new JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setPreferredSize(new Dimension(1300, 618));

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        billTable.setAutoCreateRowSorter(true);
        billTable.setName("billTable");

        // READ_WRITE binding: each Bill in billList becomes one row and edits in editable cells
        // are written back to the bound Bill property.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, billList, billTable, "billTableElements");
        // Columns in binding order are 0 CONTRACTNO, 1 Building, 2 Unit, 3 Customer, 4 Period, 5
        // Meter No, 6 Ref, 7 Bill Type, 8 Previous Reading, 9 Date, 10 Current Reading, 11 Date,
        // 12 Consumption, 13 Price, 14 VAT, 15 Due, 16 Arrears, 17 Balance; the numeric indexes
        // below depend on this order.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo.contractNo}"));
        columnBinding.setColumnName("CONTRACTNO");
        columnBinding.setColumnClass(java.lang.String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo.buildingCode.buildingName}"));
        columnBinding.setColumnName("Building");
        columnBinding.setColumnClass(java.lang.String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo.units}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(String.class);
        // Binds the whole Contract object, so the cell shows whatever Contract renders as text for
        // the customer.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(entity.Contract.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${period}"));
        columnBinding.setColumnName("Period");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${meterNo}"));
        columnBinding.setColumnName("Meter No");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unitName}"));
        columnBinding.setColumnName("Ref");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${billType}"));
        columnBinding.setColumnName("Bill Type");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${previousReading}"));
        columnBinding.setColumnName("Previous Reading");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${previousReadingDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${currentReading}"));
        columnBinding.setColumnName("Current Reading");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${currentReadingDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        // Computed from the two readings, e.g. current 1250 minus previous 1200 shows 50.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${currentReading - previousReading}"));
        columnBinding.setColumnName("Consumption");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${vat}"));
        columnBinding.setColumnName("VAT");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dueAmount}"));
        columnBinding.setColumnName("Due");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Computed as contract balance minus this bill's due amount, e.g. balance 150.00 and due
        // 100.00 show arrears 50.00.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo.balance - dueAmount}"));
        columnBinding.setColumnName("Arrears");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo.balance}"));
        columnBinding.setColumnName("Balance");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(billTable);
        // The column model is filled by the binding above, so this guard skips width, editor and
        // renderer setup when no columns were created.
        if (billTable.getColumnModel().getColumnCount() > 0) {
            // Indexes follow the binding order listed above, so adding or moving a column binding
            // shifts every index used here.
            billTable.getColumnModel().getColumn(3).setPreferredWidth(200);
            billTable.getColumnModel().getColumn(4).setPreferredWidth(40);
            billTable.getColumnModel().getColumn(4).setCellRenderer(periodRenderer);
            billTable.getColumnModel().getColumn(5).setPreferredWidth(30);
            billTable.getColumnModel().getColumn(6).setPreferredWidth(30);
            billTable.getColumnModel().getColumn(7).setPreferredWidth(40);
            billTable.getColumnModel().getColumn(7).setCellRenderer(billTypeRenderer);
            billTable.getColumnModel().getColumn(8).setPreferredWidth(70);
            // Readings are edited through a DoubleEditor using the pattern #,##0.00.
            billTable.getColumnModel().getColumn(8).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(9).setPreferredWidth(60);
            billTable.getColumnModel().getColumn(9).setCellEditor(dateEditor);
            billTable.getColumnModel().getColumn(9).setCellRenderer(new DateRenderer());
            billTable.getColumnModel().getColumn(10).setPreferredWidth(70);
            billTable.getColumnModel().getColumn(10).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(11).setPreferredWidth(60);
            billTable.getColumnModel().getColumn(11).setCellEditor(dateEditor);
            billTable.getColumnModel().getColumn(11).setCellRenderer(new DateRenderer());
            // Column 12 is the computed consumption, shown with its own AmountRenderer instance.
            billTable.getColumnModel().getColumn(12).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(12).setCellRenderer(new AmountRenderer());
            billTable.getColumnModel().getColumn(13).setPreferredWidth(60);
            billTable.getColumnModel().getColumn(13).setCellEditor(new DoubleEditor("#,##0.00"));
            // Column 13 is Price; column 14 (VAT) keeps the default editor and renderer.
            billTable.getColumnModel().getColumn(13).setCellRenderer(amountRenderer);
            // Columns 15 to 17 are Due, Arrears and Balance, all drawn with amountRenderer.
            billTable.getColumnModel().getColumn(15).setPreferredWidth(60);
            billTable.getColumnModel().getColumn(15).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(15).setCellRenderer(amountRenderer);
            billTable.getColumnModel().getColumn(16).setCellRenderer(amountRenderer);
            billTable.getColumnModel().getColumn(17).setCellRenderer(amountRenderer);
        }

        jPanel1.setName("jPanel1"); // NOI18N

        // Shows only month and year, since the day within the month does not change the yyyyMM
        // period.
        monthYearField.setDateFormatString("MMM yyyy");
        monthYearField.setName("monthYearField"); // NOI18N

        // The lookup type decides which entity getEntity returns; getBills and previewAllBills
        // cast it to Building.
        buildingLookup.setLookupType(LookupType.Building);
        buildingLookup.setName("buildingLookup");

        jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel3.setText("Month:");
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel2.setText("Building:");
        jLabel2.setName("jLabel2");

        // Load reruns getBills with the current filters.
        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton");
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        jLabel4.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel4.setText("Type:");
        jLabel4.setName("jLabel4");

        // The strings here must match the literals compared in getBills, or a chosen type adds no
        // condition.
        billTypeFilter.setModel(new DefaultComboBoxModel<>(new String[]{"All", "Electricity", "Water", "Maintenance", "Advertising"}));
        billTypeFilter.setName("billTypeFilter");

        jLabel5.setText("Customer:");
        jLabel5.setName("jLabel5");

        // Returns a Contract, which getBills casts to read its contract number.
        customerField.setLookupType(LookupType.Contract);
        customerField.setName("customerField");

        // Top filter row: Load, type, month, building and customer, left to right.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(loadButton)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(billTypeFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(monthYearField, GroupLayout.PREFERRED_SIZE, 236, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jLabel2)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(buildingLookup, GroupLayout.PREFERRED_SIZE, 179, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jLabel5)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(customerField, GroupLayout.PREFERRED_SIZE, 179, GroupLayout.PREFERRED_SIZE)
                                .addGap(58, 58, 58))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(customerField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                .addComponent(monthYearField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(jLabel3)
                                                                        .addComponent(loadButton)
                                                                        .addComponent(jLabel4)
                                                                        .addComponent(billTypeFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                                .addComponent(jLabel2)
                                                                .addComponent(buildingLookup, javax.swing.GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                                .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );

        // Gives the month label and chooser the same height so they line up.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[]{jLabel3, monthYearField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[]{buildingLookup, jLabel2});

        jPanel2.setName("jPanel2"); // NOI18N

        // Copies the selected bill's current reading date to the other bills of its period.
        copyCurrentReadingDateButton.setMnemonic('C');
        copyCurrentReadingDateButton.setText("Copy Reading Dates");
        copyCurrentReadingDateButton.setName("copyCurrentReadingDateButton"); // NOI18N
        copyCurrentReadingDateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyCurrentReadingDateButtonActionPerformed(evt);
            }
        });

        // Creates the missing bills for the chosen month and puts the form into edit state.
        generateBillsButton.setMnemonic('G');
        generateBillsButton.setText("Generate Bills");
        generateBillsButton.setName("generateBillsButton");
        generateBillsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                generateBillsButtonActionPerformed(evt);
            }
        });

        previewReadinButton.setText("Preview Reading");
        previewReadinButton.setName("previewReadinButton");
        previewReadinButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previewReadinButtonActionPerformed(evt);
            }
        });

        previewBillButton.setText("Preview Bill");
        previewBillButton.setName("previewBillButton");
        previewBillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previewBillButtonActionPerformed(evt);
            }
        });

        previewSummaryButton.setText("Preview Summary");
        previewSummaryButton.setName("previewSummaryButton");
        previewSummaryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previewSummaryButtonActionPerformed(evt);
            }
        });

        // Edit, Cancel, Remove Bill and Save get no listener here; the base class wires them
        // through the setBase calls in the constructor.
        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton");

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton");

        removeBillButton.setMnemonic('R');
        removeBillButton.setText("Remove Bill");
        removeBillButton.setName("removeBillButton");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton");

        previewAllBillsButton.setText("Preview All Bills");
        previewAllBillsButton.setName("previewAllBillsButton");
        previewAllBillsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previewAllBillsButtonActionPerformed(evt);
            }
        });

        previewTotalsButton.setText("Preview Totals");
        previewTotalsButton.setName("previewTotalsButton");
        previewTotalsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previewTotalsButtonActionPerformed(evt);
            }
        });

        sendEmailButton.setText("Send Email");
        sendEmailButton.setName("sendEmailButton");
        sendEmailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sendEmailButtonActionPerformed(evt);
            }
        });

        // Bottom button row: previews and email on the left, then a stretchable gap of at least
        // 100, then the editing buttons on the right.
        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(previewTotalsButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(previewSummaryButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(previewReadinButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(previewBillButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(previewAllBillsButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(sendEmailButton)
                                .addPreferredGap(ComponentPlacement.RELATED, 100, Short.MAX_VALUE)
                                .addComponent(generateBillsButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(copyCurrentReadingDateButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(editButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(removeBillButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(saveButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(cancelButton)
                                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(removeBillButton)
                                        .addComponent(generateBillsButton)
                                        .addComponent(editButton)
                                        .addComponent(cancelButton)
                                        .addComponent(saveButton)
                                        .addComponent(copyCurrentReadingDateButton)
                                        .addComponent(previewSummaryButton)
                                        .addComponent(previewReadinButton)
                                        .addComponent(previewBillButton)
                                        .addComponent(previewAllBillsButton)
                                        .addComponent(previewTotalsButton)
                                        .addComponent(sendEmailButton))
                                .addContainerGap())
        );

        // Stacks the filter panel, the table scroll pane and the button panel top to bottom; only
        // the table grows vertically.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jScrollPane2)
                                                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                )
                                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jScrollPane2)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );

        // Activates the table binding added to the group above.
        bindingGroup.bind();

        pack();
    }// //GEN-END:initComponents

    /**
     * Reloads the filtered bills, then appends one new Bill for each billable service of each
     * active contract that is not yet billed for the chosen period, leaving all of them in an open
     * transaction.
     */
    private void generateBillsButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_generateBillsButtonActionPerformed

        //failsafe condition
        if (monthYearField.getDate() == null) {
            // Without a month there is no period, so the handler stops before any query or
            // transaction.
            JOptionPane.showMessageDialog(this, "Select month.");
            // Reset to NORMAL so the buttons return to their non-editing state.
            this.setFormState(FormState.NORMAL);
            return;
        }

        //reload entities
        getBills();

        // The period string is computed once and reused for the duplicate check on every contract.
        String period = new SimpleDateFormat("yyyyMM").format(monthYearField.getDate());
        // The transaction stays open after this handler; new bills are only added to lists here,
        // and performCancel rolls the transaction back.
        entityManager.getTransaction().begin();
        this.setFormState(FormState.EDIT);
        Query query = null;


        // Selects contracts not in status 'C' that have at least one service to bill: water or
        // electricity not 'N', or a positive monthly rent, declared rent or alfresco amount.
        if (buildingLookup.getEntity() == null) {
            query = entityManager.createQuery("SELECT DISTINCT c FROM Contract c "
                    + "WHERE c.status <> 'C' AND (c.waterStatus <> 'N' OR c.electricityStatus <> 'N' "
                    + "OR c.monthlyRent > 0 OR c.declaredRent > 0 OR c.alFresco > 0)");
        } else {
            // Same filter limited to the chosen building, bound as an entity parameter.
            query = entityManager.createQuery("SELECT DISTINCT c FROM Contract c "
                    + "WHERE c.status <> 'C' AND (c.waterStatus <> 'N' OR c.electricityStatus <> 'N' "
                    + "OR c.monthlyRent > 0 OR c.declaredRent > 0 OR c.alFresco > 0) "
                    + "AND c.buildingCode = :building");
            query.setParameter("building", buildingLookup.getEntity());
        }
        List<Contract> list = query.getResultList();
        for (int i = 0; i < list.size(); i++) {
            Contract contract = list.get(i);

            // Keeps the contract when no building is chosen, or when its building equals the
            // chosen one.
            if (buildingLookup.getEntity() == null || contract.getBuildingCode().equals(buildingLookup.getEntity())) {
                // Comparing the contract's last electricity period with this period skips
                // contracts already billed for the month, so pressing the button twice does not
                // duplicate bills.
                if (contract.getElectricityStatus() != 'N' && !contract.getLastPeriod('E').equals(period)) {
                    //Create Electricity Bill.
                    for (int j = 1; j <= contract.getElectricityMultiplier(); j++) {
                        Bill bill = new Bill();
                        //Contract
                        bill.setContractNo(contract);
                        //Bill Type
                        bill.setBillType('E');
                        //Latest Reading and Date
                        bill.setPreviousReading(getLatestReading(contract, 'E', j));
                        // The previous date is looked up by unit and bill type only, so all meters
                        // of one contract get the same previous date.
                        bill.setPreviousReadingDate(getLastReadingDate(contract, 'E'));
                        //Period
                        bill.setPeriod(period);
                        //Price per unit from the building.
                        bill.setPrice(contract.getBuildingCode().getElectricityRate().floatValue());
                        //Meter No
                        bill.setMeterNo(j);
                        //Unit name
                        bill.setUnitName(contract.getUnitName('E', j));

                        // Adding to both the contract's bill list and billList keeps the contract
                        // side of the relation in step and makes the bill appear in the table.
                        contract.getBillList().add(bill);
                        billList.add(bill);
                    }
                }
                //Water Bill
                if (contract.getWaterStatus() != 'N' && !contract.getLastPeriod('W').equals(period)) {
                    //Create Water Bill.
                    for (int j = 1; j <= contract.getWaterMultiplier(); j++) {
                        Bill bill = new Bill();
                        //Contract
                        bill.setContractNo(contract);
                        //Bill Type
                        bill.setBillType('W');
                        //Latest Reading and Date
                        bill.setPreviousReading(getLatestReading(contract, 'W', j));
                        bill.setPreviousReadingDate(getLastReadingDate(contract, 'W'));
                        //Period
                        bill.setPeriod(period);
                        //Price per unit from the building.
                        bill.setPrice(contract.getBuildingCode().getWaterRate().floatValue());
                        //Meter No
                        bill.setMeterNo(j);

                        contract.getBillList().add(bill);
                        billList.add(bill);
                    }
                }
                // Maintenance bill (type 'O'): one per contract, priced at the monthly rent, with
                // no meter or readings.
                if (contract.getMonthlyRent() > 0 && !contract.getLastPeriod('O').equals(period)) {
                    //Create Other Bill.
                    Bill bill = new Bill();
                    //Contract
                    bill.setContractNo(contract);
                    //Bill Type
                    bill.setBillType('O');
                    //Previous reading date
                    bill.setPreviousReadingDate(getLastReadingDate(contract, 'O'));
                    //Period
                    bill.setPeriod(new SimpleDateFormat("yyyyMM").format(monthYearField.getDate()));
                    //monthly rent from contract.
                    bill.setPrice(contract.getMonthlyRent());

                    contract.getBillList().add(bill);
                    billList.add(bill);
                }

                // Advertising bill (type 'B'): one per contract, priced at the declared rent.
                if (contract.getDeclaredRent() > 0 && !contract.getLastPeriod('B').equals(period)) {
                    //Create Advertisment Bill.
                    Bill bill = new Bill();
                    //Contract
                    bill.setContractNo(contract);
                    //Bill Type
                    bill.setBillType('B');
                    //Previous reading date
                    bill.setPreviousReadingDate(getLastReadingDate(contract, 'B'));
                    //Period
                    bill.setPeriod(new SimpleDateFormat("yyyyMM").format(monthYearField.getDate()));
                    //declared rent from contract.
                    bill.setPrice(contract.getDeclaredRent());
                    contract.getBillList().add(bill);
                    billList.add(bill);
                }

                //alfresco
                if (contract.getAlFresco() > 0 && !contract.getLastPeriod('F').equals(period)) {
                    Bill bill = new Bill();
                    //Contract
                    bill.setContractNo(contract);
                    //Bill Type
                    bill.setBillType('F');
                    //Period
                    bill.setPeriod(new SimpleDateFormat("yyyyMM").format(monthYearField.getDate()));
                    bill.setPrice(contract.getAlFresco());
                    contract.getBillList().add(bill);
                    billList.add(bill);
                }
            }
        }

        // Sorting uses Bill's own ordering; afterwards the last row is selected and the Bill Type
        // column (index 7) gets focus for keyboard entry.
        Collections.sort(billList);
        selectRow(billTable, billList.size() - 1);
        billTable.requestFocusInWindow();
        billTable.setColumnSelectionInterval(7, 7);

    }// GEN-LAST:event_generateBillsButtonActionPerformed

    /**
     * Reloads bills with the current filters and selects the first row when any are found.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_loadButtonActionPerformed
        getBills();
        if (!billList.isEmpty()) {
            this.selectRow(billTable, 0);
        }
    }// GEN-LAST:event_loadButtonActionPerformed

    /**
     * Copies the selected bill's current reading date to every bill in billList with the same
     * period, except bills of type 'R'.
     */
    private void copyCurrentReadingDateButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_copyCurrentReadingDateButtonActionPerformed
        if (billTable.getSelectedRow() != -1) {
            // Fetches the selected bill through the base class helper.
            Bill bill = (Bill) fetchEntityFromList();

            //loop through bills
            for (int i = 0; i < billList.size(); i++) {
                if (billList.get(i).getBillType() != 'R' && billList.get(i).getPeriod().equals(bill.getPeriod())) {
                    billList.get(i).setCurrentReadingDate(bill.getCurrentReadingDate());
                }
            }
        }
    }// GEN-LAST:event_copyCurrentReadingDateButtonActionPerformed

    /**
     * Shows the period summary report for the selected bill's company, or a notice when no row is
     * selected.
     */
    private void previewSummaryButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_previewSummaryButtonActionPerformed
        if (billTable.getSelectedRow() != -1) {
            //get selected row, bindings is available after save.
            Bill bill = billList.get(billTable.convertRowIndexToModel(billTable.getSelectedRow()));
            // The company code is reached through the contract, then the building, then the
            // company of the selected bill.
            String companyCode = bill.getContractNo().getBuildingCode().getCompanyCode().getCompanyCode();
            try {
                ReportLoader.showSummary(bill.getPeriod(), companyCode, entityManager);
            } catch (JRException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        } else {
            // A selected row index of -1 means no selection, which also covers an empty table.
            JOptionPane.showMessageDialog(null, "No Data in the table, Please check your filter.");
        }
    }// GEN-LAST:event_previewSummaryButtonActionPerformed

    /**
     * Same flow as the summary preview, but opens the reading report for the period and company.
     */
    private void previewReadinButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_previewReadinButtonActionPerformed
        if (billTable.getSelectedRow() != -1) {
            //get selected row, bindings is available after save.
            Bill bill = billList.get(billTable.convertRowIndexToModel(billTable.getSelectedRow()));
            String companyCode = bill.getContractNo().getBuildingCode().getCompanyCode().getCompanyCode();
            try {
                ReportLoader.showReading(bill.getPeriod(), companyCode, entityManager);
            } catch (JRException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        } else {
            JOptionPane.showMessageDialog(null, "No Data in the table, Please check your filter.");
        }
    }// GEN-LAST:event_previewReadinButtonActionPerformed

    /**
     * Previews one contract's bill for the selected period; the building argument is null, so the
     * contract number selects the bill.
     */
    private void previewBillButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_previewBillButtonActionPerformed
        if (billTable.getSelectedRow() != -1) {
            //get selected row, bindings is available after save.
            Bill bill = billList.get(billTable.convertRowIndexToModel(billTable.getSelectedRow()));
            try {
                ReportLoader.showBill(bill.getContractNo().getContractNo(), null, bill.getPeriod(), entityManager);
            } catch (JRException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
            }
        } else {
            JOptionPane.showMessageDialog(null, "No Data in the table, Please check your filter.");
        }
    }// GEN-LAST:event_previewBillButtonActionPerformed

    /**
     * Previews every bill for the chosen month, limited to the chosen building's code, or "ALL"
     * when no building is set.
     */
    private void previewAllBillsButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_previewAllBillsButtonActionPerformed
        // This preview is driven by the month field, not the table, so it needs a month but no
        // selected row.
        if (monthYearField.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Select month.");
            return;
        }
        try {
            if (buildingLookup.getEntity() != null) {
                ReportLoader.showBill(null, ((Building) buildingLookup.getEntity()).getBuildingCode(), new SimpleDateFormat("yyyyMM").format(monthYearField.getDate()), entityManager);
            } else {
                ReportLoader.showBill(null, "ALL", new SimpleDateFormat("yyyyMM").format(monthYearField.getDate()), entityManager);
            }
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }// GEN-LAST:event_previewAllBillsButtonActionPerformed

    /**
     * Previews period totals for the selected bill's company; returns early with a notice when
     * nothing is selected.
     */
    private void previewTotalsButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_previewTotalsButtonActionPerformed
        if (billTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(null, "No Data in the table, Please check your filter.");
            return;
        }
        Bill bill = billList.get(billTable.convertRowIndexToModel(billTable.getSelectedRow()));
        String companyCode = bill.getContractNo().getBuildingCode().getCompanyCode().getCompanyCode();
        try {
            ReportLoader.showTotals(bill.getPeriod(), companyCode, entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }// GEN-LAST:event_previewTotalsButtonActionPerformed

    /**
     * Sends the selected bill by email on a background worker, disabling the button until done
     * re-enables it so the same send cannot be started twice.
     */
    private void sendEmailButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_sendEmailButtonActionPerformed
        if (billTable.getSelectedRow() != -1) {
            sendEmailButton.setEnabled(false);
            // Creating the Task here, on the event thread, fixes which bill is sent before the
            // background work starts.
            Task task = new Task();
            task.execute();
        }
    }// GEN-LAST:event_sendEmailButtonActionPerformed

    /**
     * Deleting is always allowed on this form.
     */
    protected boolean canDelete() {
        return true;
    }

    /**
     * Saving is always allowed; the actual checks happen in baseValidation.
     */
    protected boolean canSave() {
        return true;
    }

    /**
     * Starts a transaction and replaces every bill in billList with its managed copy from merge,
     * so edits are tracked by the entity manager; set keeps the bound list object and row
     * positions.
     */
    protected void performEdit(ActionEvent evt) {
        entityManager.getTransaction().begin();
        this.setFormState(FormState.EDIT);
        for (int i = 0; i < billList.size(); i++) {
            billList.set(i, entityManager.merge(billList.get(i)));
        }
    }

    /**
     * Rolls back the open transaction, returns to NORMAL and reloads from the database, because
     * the objects in billList may still hold the discarded changes.
     */
    protected void performCancel(ActionEvent evt) {
        entityManager.getTransaction().rollback();
        this.setFormState(FormState.NORMAL);
        getBills();                       //Need to reload primary entities.
        // Selects the last row after the reload.
        this.selectRow(billList.size() - 1);
    }
    //Updates Edit, Save, Cancel Buttons

    private void updateButtonState() {
        if (this.formState == FormState.NORMAL) {
            generateBillsButton.setEnabled(true);
            cancelButton.setEnabled(false);
            copyCurrentReadingDateButton.setEnabled(false);
            removeBillButton.setEnabled(true);
            loadButton.setEnabled(true);
            monthYearField.setEnabled(true);
            buildingLookup.setEnabled(true);
            previewBillButton.setEnabled(true);
            previewSummaryButton.setEnabled(true);
            previewReadinButton.setEnabled(true);
            // Columns are switched by header name; a name with no matching column in the table
            // binding is passed to enableColumn as is.
            enableColumn(billTable, "Ref", false);
            enableColumn(billTable, "Period", false);
            enableColumn(billTable, "Previous Reading", false);
            enableColumn(billTable, "Date", false);
            enableColumn(billTable, "Current Reading", false);
            enableColumn(billTable, "Price", false);
            enableColumn(billTable, "Base Amount", false);
            enableColumn(billTable, "Due", false);
            enableColumn(billTable, "Paid", false);
            enableColumn(billTable, "VAT", false);
            // Edit needs a selected row to act on.
            if (billTable.getSelectedRow() != -1) {
                editButton.setEnabled(true);
            } else {
                editButton.setEnabled(false);
            }
        } else {
            // In edit state the filters are locked so the loaded list cannot be replaced while a
            // transaction is open.
            billTable.setEnabled(true);
            generateBillsButton.setEnabled(false);
            cancelButton.setEnabled(true);
            copyCurrentReadingDateButton.setEnabled(true);
            loadButton.setEnabled(false);
            monthYearField.setEnabled(false);
            buildingLookup.setEnabled(false);
            previewBillButton.setEnabled(false);
            previewSummaryButton.setEnabled(false);
            previewReadinButton.setEnabled(false);
            enableColumn(billTable, "Ref", true);
            enableColumn(billTable, "Period", true);
            enableColumn(billTable, "Previous Reading", true);
            enableColumn(billTable, "Date", true);
            enableColumn(billTable, "Current Reading", true);
            enableColumn(billTable, "Price", true);
            enableColumn(billTable, "Base Amount", true);
            enableColumn(billTable, "Due", true);
            enableColumn(billTable, "Paid", true);
            enableColumn(billTable, "VAT", true);
            editButton.setEnabled(false);
            removeBillButton.setEnabled(false);
        }
    }
    //Changes form state

    @Override
    protected void setFormState(FormState formState) {
        // The base state is updated first so updateButtonState reads the new formState.
        super.setFormState(formState);
        updateButtonState();
    }
    //Row selection changed. need to update button state

    @Override
    protected void rowSelectionChanged() {
        // Buttons are refreshed only when a row is selected; the base handling runs in both cases.
        if (billTable.getSelectedRow() != -1) {
            updateButtonState();
        }
        super.rowSelectionChanged();
    }
    //Loads bills from database based on filter.

    private void getBills() {
        // Clears in place so the table binding keeps pointing at the same observable list.
        billList.clear();
        // Builds JPQL from the filters: bills and contracts not in status 'D', plus conditions for
        // period, building, contract and bill type.
        StringBuilder query = new StringBuilder();
        query.append("SELECT DISTINCT bill FROM Bill bill ");
        query.append("WHERE bill.status != 'D' ");  //status
        query.append(" AND bill.contractNo.status != 'D' ");        //contract status
        if (monthYearField.getDate() != null) {
            String period = new SimpleDateFormat("yyyyMM").format(monthYearField.getDate());
            // The period comes from the date formatter as six digits and is written into the query
            // text.
            query.append("AND bill.period = '").append(period).append("' ");
        }
        if (buildingLookup.getEntity() != null) {
            // Building and contract are bound as named parameters, set after the query is created
            // further down.
            query.append("AND bill.contractNo.buildingCode.buildingCode = :buildingCode ");
        }
        if (customerField.getEntity() != null) {
            query.append("AND bill.contractNo.contractNo = :contractNo ");
        }
        // "All" adds no type condition; Electricity, Water, Maintenance and Advertising map to
        // 'E', 'W', 'O' and 'B'.
        if (!billTypeFilter.getSelectedItem().toString().equals("All")) {
            if (billTypeFilter.getSelectedItem().toString().equals("Electricity")) {
                query.append(" AND bill.billType = 'E' ");
            } else if (billTypeFilter.getSelectedItem().toString().equals("Water")) {
                query.append(" AND bill.billType = 'W' ");
            } else if (billTypeFilter.getSelectedItem().toString().equals("Maintenance")) {
                query.append(" AND bill.billType = 'O' ");
            } else if (billTypeFilter.getSelectedItem().toString().equals("Advertising")) {
                query.append(" AND bill.billType = 'B' ");
            }
        }

        // Prints the built query text to standard output.
        System.out.println(query.toString());
        billQuery = entityManager.createQuery(query.toString());
        // Parameters are set under the same conditions that added them, so each named parameter in
        // the text gets a value.
        if (buildingLookup.getEntity() != null) {
            billQuery.setParameter("buildingCode", ((Building) buildingLookup.getEntity()).getBuildingCode());
        }
        if (customerField.getEntity() != null) {
            billQuery.setParameter("contractNo", ((Contract) customerField.getEntity()).getContractNo());
        }
        // Results are sorted with Bill's own ordering, then the buttons are refreshed for the
        // current state.
        billList.addAll(billQuery.getResultList());
        Collections.sort(billList);
        updateButtonState();
    }
    //Validates bill before saved.

    @Override
    protected boolean baseValidation() {
        for (int i = 0; i < billList.size(); i++) {
            Bill bill = billList.get(i);
            // An electricity or water bill with no current reading but a previous one gets the
            // previous reading and today's date, e.g. previous 1200 becomes current 1200, so
            // consumption is 0.
            if ((bill.getBillType() == 'W' || bill.getBillType() == 'E') && bill.getCurrentReading() == null) {
                if (bill.getPreviousReading() != null) {
                    bill.setCurrentReading(bill.getPreviousReading());
                    bill.setCurrentReadingDate(new Date());
                }
            }
        }
        // Returns false, blocking the save, when any bill reports an error.
        String errorMsg = getSaveError();
        if (!errorMsg.equals("OK")) {
            JOptionPane.showMessageDialog(this, errorMsg);
            return false;
        }
        return true;
    }
    //Checks if there is any error in the bill, i.e. missing data

    private String getSaveError() {
        for (int i = 0; i < billList.size(); i++) {
            String errorMsg = billList.get(i).getSaveError();
            // Each bill decides what counts as no error through msgNoError, so the comparison is
            // per bill.
            if (!errorMsg.equals(billList.get(i).msgNoError())) {
                return "Row # " + Integer.toString(i + 1) + ": " + errorMsg;
            }
        }
        return "OK";
    }
    //Get latest reading for the unit for previous reading.

    private double getLatestReading(Contract contract, char billType, int meterNo) {

        double latestReading = 0;

        // Joining through the unit finds bills of any contract that shares this unit, so a new
        // contract can continue from the reading a previous contract left on the same meter.
        Query query = entityManager.createQuery("SELECT b FROM Bill b "
                + "JOIN b.contractNo c "
                + "JOIN c.unitcontractList u "
                + "WHERE u.unitID = :unit "
                + "AND b.billType = :billType AND b.meterNo = :meterNo "
                + "ORDER BY b.currentReadingDate DESC ");
        // Uses the first unit of the contract; a contract with no unit entries makes get(0) throw.
        query.setParameter("unit", contract.getUnitcontractList().get(0).getUnitID());
        query.setParameter("billType", billType);
        query.setParameter("meterNo", meterNo);
        if (!query.getResultList().isEmpty()) {
            // Results are ordered by current reading date, newest first, so index 0 is the latest
            // reading.
            Bill bill = (Bill) query.getResultList().get(0);
            latestReading = bill.getCurrentReading();
        } else {
            latestReading = 0;
        }

        return latestReading;
    }

    /**
     * Returns the newest current reading date of the given bill type for the contract's first
     * unit, across all meters, or null when no such bill exists.
     */
    private Date getLastReadingDate(Contract contract, char billType) {

        Query query = entityManager.createQuery("SELECT b FROM Bill b "
                + "JOIN b.contractNo c "
                + "JOIN c.unitcontractList u "
                + "WHERE u.unitID = :unit "
                + "AND b.billType = :billType "
                + "ORDER BY b.currentReadingDate DESC ");
        query.setParameter("unit", contract.getUnitcontractList().get(0).getUnitID());
        query.setParameter("billType", billType);
        if (!query.getResultList().isEmpty()) {
            Bill bill = (Bill) query.getResultList().get(0);
            return bill.getCurrentReadingDate();
        } else {
            return null;
        }
    }

    /**
     * Background worker that builds the bill PDF and emails it to the contract's address; done
     * reports the outcome on the event thread.
     */
    class Task extends SwingWorker<Void, Void> {

        /**
         * Initialized when the Task is constructed, so the bill is taken from the row selected at
         * the moment Send Email was pressed.
         */
        private final Bill bill = billList.get(billTable.convertRowIndexToModel(billTable.getSelectedRow()));
        /**
         * Stores the failure from doInBackground for done to report; null means the send
         * succeeded.
         */
        private Exception error;

        /**
         * Runs off the event thread, so a slow report build or mail send does not freeze the
         * window.
         */
        @Override
        public Void doInBackground() {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                // Report parameters: the contract number, a null building code, the period, and
                // the year parsed from the first four characters of the period.
                HashMap map = new HashMap();
                final int year = Integer.valueOf(bill.getPeriod().substring(0, 4));
                map.put("contractNo", bill.getContractNo().getContractNo());
                map.put("buildingCode", null);
                map.put("period", bill.getPeriod());
                map.put("year", year);
                map.put("user", LoginInfo.getUser().toString());
                // The PDF comes from the NewBill_1 report filled with these parameters and goes to
                // the email address on the bill's contract.
                SendToEmail.sendBill(bill,
                        ReportLoader.getPDF("NewBill_1",
                                map,
                                entityManager),
                        bill.getContractNo().getEmail());
                SwingUtilities.invokeLater(this);
            } catch (Exception ex) {
                System.out.println(ex);
                error = ex;
            }
            return null;
        }

        /**
         * Runs on the event thread after doInBackground returns, restoring the cursor and the
         * button and showing "Sent." or the error message.
         */
        @Override
        public void done() {
            setCursor(null);
            sendEmailButton.setEnabled(true);
            JOptionPane.showMessageDialog(null, error == null ? "Sent." : "Not sent: " + error.getMessage());
        }
    }
}
