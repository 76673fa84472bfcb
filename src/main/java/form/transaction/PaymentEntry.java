/*
 * Builds a master-detail entry screen for payment summaries and their payment lines, all read and
 * written through one JPA EntityManager. The left table holds summaries found by the filter
 * button's JPQL query; selecting one copies that summary's payment list into the detail table, and
 * Beans Binding fills the header fields from the selected summary. The constructor hands the
 * tables, master list, entity manager, binding group and buttons to the inherited transaction
 * form, which calls back into the overridden hooks (rowSelectionChanged, setFormState,
 * performEdit, customSave, performDelete). The inherited formState and the summary's status
 * character decide which buttons and detail columns are enabled. Approve and delete each run their
 * own transaction on a refreshed, locked summary.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import editor.DoubleEditor;
import editor.StringEditor;

import entity.Bank;
import entity.Contract;
import entity.Payment;
import entity.Paymentsummary;
import entity.User;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.PaymentTypeRenderer;

import report.ReportLoader;

/**
 * Subclass of BaseTransaction; formState, fetchEntityFromList, refreshAndLockEntity, enableColumn,
 * selectRow and the renderers used below are inherited, so every hook here relies on the
 * registrations made in the constructor.
 */
public class PaymentEntry extends BaseTransaction {
    /**
     * Lookup bound to the selected summary's contractNo entity; addDetailButtonActionPerformed
     * refuses to add lines while that contract is null.
     */
    private BaseLookup ContractNoField;
    private JButton addButton;
    private JButton addDetailButton;
    private JFormattedTextField amountField;
    private JButton approveButton;
    private BaseLookup approvedByField;
    private JDateChooser approvedDateField;
    private JFormattedTextField balanceField;
    private JComboBox bankCodeCombo;
    /**
     * All Bank rows, read once when the form is built and not wrapped as an observable list like
     * the two table lists; they feed the Bank Code cell editor.
     */
    private List<Bank> bankList;
    private Query bankQuery;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton deleteDetailButton;
    private JButton editButton;
    /**
     * One entity manager per form instance, shared by every query, by the approve and delete
     * transactions, by the base class and by the report loader.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JTextField filterField;
    private JLabel jLabel10;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel5;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JDateChooser paymentDateField;
    /**
     * Detail rows on display, kept separate from the selected summary's own payment list:
     * rowSelectionChanged refills it by copying, so add and delete must change both lists.
     */
    private List<Payment> paymentList;
    private JTextField paymentNoField;
    private Query paymentQuery;
    private JTable paymentTable;
    private JComboBox paymentTypeCombo;
    /**
     * Master list behind summaryTable; it starts empty because its first query matches nothing,
     * and only filterButtonActionPerformed fills it.
     */
    private List<Paymentsummary> paymentsummaryList;
    private Query paymentsummaryQuery;
    private JButton printButton;
    private JButton saveButton;
    private JTable summaryTable;
    private JLabel paymentNoLabel;
    private JLabel approvedByLabel;
    /**
     * Holds the combo, table and header-field bindings; it is bound once at the end of
     * initComponents and passed to the base class.
     */
    private BindingGroup bindingGroup;

    /**
     * initComponents must run first, because every field registered below is null until it does.
     */
    public PaymentEntry() {
        initComponents();
        setBaseTable(summaryTable);
        setBaseList(paymentsummaryList);
        setBaseClass(Paymentsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseDeleteButton(deleteButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBasePrintButton(printButton);
        // Registered apart from the standard buttons; the contract lookup and payment date field
        // start disabled in initComponents, so how they are switched on is left to the base class.
        addBaseEditableAlways(ContractNoField);
        addBaseEditableAlways(paymentDateField);
        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);
        // Keeps the check-related columns in step with the selected detail's payment type: outside
        // NORMAL state, type 'C' makes Check No, Bank Code and Deposit Date editable and any other
        // non-blank type locks them. A blank type ' ' leaves the columns as they were.
        // paymentTypeComboActionPerformed applies the same rule when the type is changed.
        ListSelectionListener listener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events a mouse drag produces, so the rule runs once per
                // settled selection.
                if (!e.getValueIsAdjusting()) {
                    // convertRowIndexToModel is needed because the table has a row sorter; after
                    // sorting by Paid Amount, view row 0 may be model row 3, and indexing
                    // paymentList with the view row would read the wrong payment.
                    if (formState != BaseForm.FormState.NORMAL && paymentTable.getSelectedRow() != -1
                            && paymentList.get(paymentTable.convertRowIndexToModel(paymentTable.getSelectedRow())).getPaymentType() != ' ') {
                        if (paymentList.get(paymentTable.convertRowIndexToModel(paymentTable.getSelectedRow())).getPaymentType() == 'C') {
                            enableColumn(paymentTable, "Check No", true);
                            enableColumn(paymentTable, "Bank Code", true);
                            enableColumn(paymentTable, "Deposit Date", true);
                        } else {
                            enableColumn(paymentTable, "Check No", false);
                            enableColumn(paymentTable, "Bank Code", false);
                            enableColumn(paymentTable, "Deposit Date", false);
                        }
                    }
                }
            }
        };
        paymentTable.getSelectionModel().addListSelectionListener(listener);

        // Only users of the ADMIN group get the extra type "A"; it is appended after the four
        // codes set in initComponents, so it becomes the fifth choice.
        if ("ADMIN".equals(LoginInfo.getUser().getGroupCode().getGroupCode())) {
            paymentTypeCombo.addItem("A");
        }
    }

    /**
     * Creates the entity manager, the queries and all widgets, wires the bindings and lays out
     * both panels. At design time it skips the database and uses empty lists, so a GUI builder can
     * open the form without a persistence unit.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // A new EntityManagerFactory is created for the "PU" persistence unit each time a form is
        // built.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 1 = 0 returns no rows, giving an empty list that tables can bind to before
        // any filter has run.
        paymentsummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Paymentsummary p WHERE 1 = 0");
        // Wrapping in an observable list lets JTableBinding see add, remove and clear calls and
        // update the table rows.
        paymentsummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(paymentsummaryQuery.getResultList());
        paymentQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT p FROM Payment p WHERE 0=1");
        paymentList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(paymentQuery.getResultList());
        paymentTypeCombo = new JComboBox();
        bankCodeCombo = new JComboBox();
        bankQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT b FROM Bank b");
        bankList = Beans.isDesignTime() ? Collections.emptyList() : bankQuery.getResultList();
        jScrollPane1 = new JScrollPane();
        summaryTable = new JTable();
        jPanel1 = new JPanel();
        saveButton = new JButton();
        addDetailButton = new JButton();
        editButton = new JButton();
        addButton = new JButton();
        jScrollPane2 = new JScrollPane();
        paymentTable = new JTable();
        deleteDetailButton = new JButton();
        approveButton = new JButton();
        jSeparator1 = new JSeparator();
        printButton = new JButton();
        cancelButton = new JButton();
        jLabel2 = new JLabel();
        jLabel12 = new JLabel();
        ContractNoField = new BaseLookup();
        approvedByLabel = new JLabel();
        jLabel9 = new JLabel();
        approvedDateField = new JDateChooser();
        amountField = new JFormattedTextField();
        paymentDateField = new JDateChooser();
        paymentNoField = new JTextField();
        approvedByField = new BaseLookup();
        jLabel5 = new JLabel();
        paymentNoLabel = new JLabel();
        balanceField = new JFormattedTextField();
        jLabel10 = new JLabel();
        deleteButton = new JButton();
        filterField = new JTextField();
        filterButton = new JButton();

        // Shows each payment code through paymentTypeConverter rather than as the bare letter; a
        // null value, as for an empty combo selection, keeps the default text set by super.
        paymentTypeCombo.setRenderer(new DefaultListCellRenderer(){
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
                if(value!=null){
                    setText(paymentTypeConverter.convertForward(value).toString());
                }
                return this;
            }
        });
        // Codes offered when editing the Payment Type cell; the constructor may add "A" for ADMIN
        // users.
        paymentTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "M", "C", "T", "O" }));
        paymentTypeCombo.setName("paymentTypeCombo"); // NOI18N
        // The combo is the cell editor for the Payment Type column, so choosing a type in a cell
        // also re-runs the column enabling rule.
        paymentTypeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                paymentTypeComboActionPerformed(evt);
            }
        });

        bankCodeCombo.setName("bankCodeCombo"); // NOI18N

        // Binds bankList into bankCodeCombo, which later serves as the editor for the Bank Code
        // column.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, bankList, bankCodeCombo, "bankCodeComboElements"); // NOI18N
        jComboBoxBinding.setSourceNullValue(null);
        jComboBoxBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(jComboBoxBinding);

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setPreferredSize(new Dimension(1100, 600));

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // With auto-created sorters, view and model row indices differ, which is why selected rows
        // are converted with convertRowIndexToModel throughout.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // Master table columns in order 0 Payment No, 1 Building, 2 Customer Name, 3 Payment Date,
        // 4 Status; the widths and renderers set below depend on this order.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, paymentsummaryList, summaryTable, "summaryTableElements"); // NOI18N
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentNo}"));
        columnBinding.setColumnName("Payment No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo.buildingCode.buildingName}"));
        columnBinding.setColumnName("Building");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo}"));
        columnBinding.setColumnName("Customer Name");
        columnBinding.setColumnClass(Contract.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentDate}"));
        columnBinding.setColumnName("Payment Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Bound here rather than with the group at the end, so the column model already holds its
        // columns when the widths and renderers are set below.
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // The guard skips setup when no columns exist yet; indices 2, 3 and 4 are Customer Name,
        // Payment Date and Status as added above.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(200);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);
        }

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new Dimension(723, 500));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        addDetailButton.setMnemonic('t');
        addDetailButton.setText("Add Detail");
        addDetailButton.setName("addDetailButton"); // NOI18N
        addDetailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addDetailButtonActionPerformed(evt);
            }
        });

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        paymentTable.setAutoCreateRowSorter(true);
        paymentTable.setName("paymentTable"); // NOI18N

        // Detail columns in order 0 Payment Type, 1 Period, 2 Bank Code, 3 Check No, 4 Deposit
        // Date, 5 Paid Amount; each starts non-editable, and the enableColumn calls elsewhere
        // switch them by column name.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, paymentList, paymentTable, "paymentTableElements"); // NOI18N
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentType}"));
        columnBinding.setColumnName("Payment Type");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${period}"));
        columnBinding.setColumnName("Period");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${bankCode}"));
        columnBinding.setColumnName("Bank Code");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${checkNo}"));
        columnBinding.setColumnName("Check No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${depositDate}"));
        columnBinding.setColumnName("Deposit Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paidAmount}"));
        columnBinding.setColumnName("Paid Amount");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Bound early for the same reason as the master table: the column model must hold its
        // columns before editors and renderers are attached.
        jTableBinding.bind();
        jScrollPane2.setViewportView(paymentTable);
        // Attaches editors and renderers by the indices listed above; the Paid Amount editor uses
        // the same "#,##0.00" pattern as the header amount fields.
        if (paymentTable.getColumnModel().getColumnCount() > 0) {
            paymentTable.getColumnModel().getColumn(0).setPreferredWidth(80);
            paymentTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(paymentTypeCombo));
            paymentTable.getColumnModel().getColumn(0).setCellRenderer(new PaymentTypeRenderer());
            paymentTable.getColumnModel().getColumn(1).setCellRenderer(periodRenderer);
            paymentTable.getColumnModel().getColumn(2).setPreferredWidth(65);
            paymentTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(bankCodeCombo));
            paymentTable.getColumnModel().getColumn(3).setCellEditor(new StringEditor());
            paymentTable.getColumnModel().getColumn(4).setPreferredWidth(75);
            paymentTable.getColumnModel().getColumn(4).setCellRenderer(dateRenderer);
            paymentTable.getColumnModel().getColumn(5).setPreferredWidth(75);
            paymentTable.getColumnModel().getColumn(5).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        }

        deleteDetailButton.setText("Delete Detail");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        approveButton.setMnemonic('p');
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        jSeparator1.setName("jSeparator1"); // NOI18N

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel2.setText("Contract No:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel12.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel12.setText("Payment Date:");
        jLabel12.setName("jLabel12"); // NOI18N

        // Starts disabled like the other header fields.
        ContractNoField.setEnabled(false);
        ContractNoField.setLookupType(BaseLookup.LookupType.Contract);
        ContractNoField.setName("ContractNoField"); // NOI18N

        // Header fields follow summaryTable's selectedElement with READ_WRITE bindings, so a value
        // typed into an enabled field is written back to the selected summary. When no row is
        // selected the path is unreadable and the field receives null.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.contractNo}"), ContractNoField, BeanProperty.create("entity"), "contractNoFieldEntity"); // NOI18N
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        approvedByLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        approvedByLabel.setText("Approved By:");
        approvedByLabel.setName("approvedByLabel"); // NOI18N

        jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel9.setText("Amount:");
        jLabel9.setName("jLabel9"); // NOI18N

        // Both date choosers use the inherited dateFormat string, so they show the same format as
        // the date columns.
        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, BeanProperty.create("date"), "approvedDateFieldDate"); // NOI18N
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        // Displays amounts with grouping and two decimals, e.g. 1234.5 shows as "1,234.50".
        amountField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        amountField.setEnabled(false);
        amountField.setName("amountField"); // NOI18N

        // Shows the summary's totalAmount.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.totalAmount}"), amountField, BeanProperty.create("value"), "amountFieldValue"); // NOI18N
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        paymentDateField.setDateFormatString(dateFormat);
        paymentDateField.setEnabled(false);
        paymentDateField.setName("paymentDateField"); // NOI18N

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.paymentDate}"), paymentDateField, BeanProperty.create("date"), "paymentDateFieldDate"); // NOI18N
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        paymentNoField.setEnabled(false);
        paymentNoField.setName("paymentNoField"); // NOI18N

        // Uses "" rather than null for a missing or unreadable number, because this binding
        // targets a text field's text property.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.paymentNo}"), paymentNoField, BeanProperty.create("text"), "paymentNoFieldText"); // NOI18N
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N

        // Shows the approving user that approveButtonActionPerformed stores on the summary.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.approvedBy}"), approvedByField, BeanProperty.create("entity"), "approvedByFieldEntity"); // NOI18N
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel5.setText("Approved Date:");
        jLabel5.setName("jLabel5"); // NOI18N

        paymentNoLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        paymentNoLabel.setText("Payment No:");
        paymentNoLabel.setName("paymentNoLabel"); // NOI18N

        // Same "#,##0.00" formatting as amountField.
        balanceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        balanceField.setEnabled(false);
        balanceField.setName("balanceField"); // NOI18N

        // Reads the balance through the contract, two steps from the selection; if the summary has
        // no contract the path is unreadable and the field shows null.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, ELProperty.create("${selectedElement.contractNo.balance}"), balanceField, BeanProperty.create("value"), "balanceFieldValue"); // NOI18N
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel10.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel10.setText("Balance:");
        jLabel10.setName("jLabel10"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        // Right-hand panel: header fields in three label/field columns, then the main button row,
        // a separator, the detail table and the detail buttons.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator1)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addGap(0, 144, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                        .addComponent(addDetailButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(deleteDetailButton))
                                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                        .addComponent(approveButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(addButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(editButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(deleteButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(saveButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cancelButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(printButton))))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(jLabel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(paymentNoLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(approvedByLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(ContractNoField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                            .addComponent(paymentNoField)
                                            .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabel12, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                                            .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(jLabel10, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(balanceField)
                                    .addComponent(approvedDateField, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                    .addComponent(amountField)
                                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                        .addGap(1, 1, 1)
                                        .addComponent(paymentDateField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))))))
                .addContainerGap())
        );

        // Gives the three middle-column labels one common width, so their fields line up.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel12, jLabel5, jLabel9});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(paymentNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(paymentNoLabel)
                            .addComponent(jLabel12))
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(7, 7, 7)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(ContractNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel2)))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(jLabel5))))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(paymentDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(approvedDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(approvedByField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(amountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel9))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(balanceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel10)))
                    .addComponent(approvedByLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(approveButton)
                    .addComponent(printButton)
                    .addComponent(deleteButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addDetailButton))
                .addContainerGap())
        );

        // Each link gives a label the same height as its field, so the rows align vertically.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel12, paymentDateField});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {approvedDateField, jLabel5});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {amountField, jLabel9});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {paymentNoField, paymentNoLabel});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {ContractNoField, jLabel2});

        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] {approvedByField, approvedByLabel});

        filterField.setName("filterField"); // NOI18N

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N
        filterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                filterButtonActionPerformed(evt);
            }
        });

        // Content pane: filter field, filter button and master table on the left, the detail panel
        // on the right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(filterField)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(filterButton))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 615, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterButton)
                    .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE))
        );

        // Activates the remaining bindings; the header fields only begin tracking the master
        // selection from this point.
        bindingGroup.bind();

        pack();
    }

    /**
     * Adds a blank payment line to the selected summary. A summary without a contract gets a
     * message and no line. The new Payment points to the summary and is added to the summary's
     * list and to paymentList. It starts with bill type 'W' and paid amount 0. The new row is then
     * selected and focus goes to column 4, which is Deposit Date in the binding order.
     */
    private void addDetailButtonActionPerformed(ActionEvent evt) {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        if (paymentsummary.getContractNo() == null) {
            JOptionPane.showMessageDialog(this, paymentsummary.msgValueRequired("Contract No."));
            return;
        }

        Payment payment = new Payment();
        payment.setPaymentNo(paymentsummary);
        // Setting both sides keeps the summary's own payment list in step with the new line's link
        // to the summary.
        paymentsummary.getPaymentList().add(payment);
        payment.setBillType('W');
        payment.setPaidAmount(0D);
        // Only this add makes the row show, since the table is bound to paymentList and not to the
        // summary's list.
        paymentList.add(payment);

        // size() - 1 is the model index of the line just appended.
        selectRow(paymentTable, paymentList.size() - 1);
        paymentTable.requestFocusInWindow();
        paymentTable.setColumnSelectionInterval(4, 4);
    }

    /**
     * Approves the selected summary in its own transaction. The transaction is begun before
     * refreshAndLockEntity, so the refresh and lock take place inside it. Only status 'N' moves to
     * 'A', together with the approving user and the current date, and then commits; any other
     * status is rolled back unchanged with an "already approved" message. rowSelectionChanged
     * afterwards reloads the details and button states.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {
        entityManager.getTransaction().begin();
        Paymentsummary receipt = (Paymentsummary) refreshAndLockEntity();
        if (receipt.getStatus() == 'N') {
            receipt.setStatus('A');
            // merge returns the User instance managed by this entity manager, and that instance is
            // what gets stored as approver.
            receipt.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            receipt.setApprovedDate(new Date());
            entityManager.getTransaction().commit();
            JOptionPane.showMessageDialog(this, receipt.getPaymentNo() + " has been approved.");
        } else {
            JOptionPane.showMessageDialog(this, "This record is already approved.");
            entityManager.getTransaction().rollback();
        }
        rowSelectionChanged();        
    }

    /**
     * Removes the selected payment line. It refuses when one or no row is shown, so a summary
     * always keeps at least one detail, and when nothing is selected. The payment is taken out of
     * the displayed list, passed to entityManager.remove and dropped from the summary's own list.
     * No transaction is begun here. In every case the last row is then selected and focus goes to
     * Deposit Date.
     */
    private void deleteDetailButtonActionPerformed(ActionEvent evt) {
        // getRowCount counts the view rows, e.g. with a single line left the message is shown and
        // nothing is removed.
        if (paymentTable.getRowCount() <= 1) {
            JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
        } else if (paymentTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No detail selected to delete.");
        } else {
            // The view row is converted to a model index before anything is removed from
            // paymentList.
            Payment payment = paymentList.get(paymentTable.convertRowIndexToModel(paymentTable.getSelectedRow()));
            paymentList.remove(payment);
            entityManager.remove(payment);
            Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
            paymentsummary.getPaymentList().remove(payment);
        }
        selectRow(paymentTable, paymentList.size() - 1);
        paymentTable.requestFocusInWindow();
        paymentTable.setColumnSelectionInterval(4, 4);
    }

    /**
     * Shows the official receipt for the selected summary's payment number, using this form's
     * entity manager. A JRException is logged at SEVERE and its message shown, and the form stays
     * open.
     */
    private void printButtonActionPerformed(ActionEvent evt) {
        try {
            ReportLoader.showOfficialReceipt(((Paymentsummary)fetchEntityFromList()).getPaymentNo(), entityManager);
        } catch (JRException ex) {
            Logger.getLogger(PaymentEntry.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Runs the same rule as the table's selection listener when a type is chosen in the Payment
     * Type combo: outside NORMAL state, a selected line of type 'C' opens Check No, Bank Code and
     * Deposit Date, other non-blank types lock them.
     */
    private void paymentTypeComboActionPerformed(ActionEvent evt) {                                                 
        if (formState != BaseForm.FormState.NORMAL && paymentTable.getSelectedRow() != -1
                && paymentList.get(paymentTable.convertRowIndexToModel(paymentTable.getSelectedRow())).getPaymentType() != ' ') {
            if (paymentList.get(paymentTable.convertRowIndexToModel(paymentTable.getSelectedRow())).getPaymentType() == 'C') {
                enableColumn(paymentTable, "Check No", true);
                enableColumn(paymentTable, "Bank Code", true);
                enableColumn(paymentTable, "Deposit Date", true);
            } else {
                enableColumn(paymentTable, "Check No", false);
                enableColumn(paymentTable, "Bank Code", false);
                enableColumn(paymentTable, "Deposit Date", false);
            }
        }
    }                 

    /**
     * Reloads the master list from a JPQL query built from the filter text. The inner joins go
     * from summary to contract, unit contracts, unit and building, so a summary whose contract has
     * no unit contract never appears. DISTINCT stops a contract with several units from returning
     * the same summary once per unit. Status 'C', which performDelete sets, is always excluded,
     * and rows come back sorted by payment number.
     */
    private void filterButtonActionPerformed(ActionEvent evt) {
        paymentsummaryList.clear();
        StringBuilder query = new StringBuilder();
        query.append("SELECT DISTINCT paymentsummary FROM Paymentsummary paymentsummary ");
        query.append("  JOIN paymentsummary.contractNo contract ");
        query.append("  JOIN contract.unitcontractList unitcontract ");
        query.append("  JOIN unitcontract.unitID unit ");
        query.append("  JOIN unit.buildingCode building ");
        query.append("  WHERE paymentsummary.status <> 'C' ");
        // The filter clause is added only for non-empty text; with an empty field every summary
        // not in status 'C' is listed.
        if (!filterField.getText().isEmpty()) {
            query.append(" AND (contract.customerName like :filter ");
            query.append("    OR building.buildingName like :filter ");
            query.append("    OR unit.unitName like :filter ");
            query.append("    OR paymentsummary.paymentNo like :filter) ");
        }
        // ORDER BY is appended after the optional clause so it always ends the query string.
        query.append(" ORDER BY paymentsummary.paymentNo ");        
        paymentsummaryQuery = entityManager.createQuery(query.toString());
        // The parameter is set only when the clause exists, because setting a name the query lacks
        // makes JPA throw IllegalArgumentException. The text is passed as a parameter, not spliced
        // into the query. Example: "Tower" becomes "%Tower%" and matches any customer name,
        // building name, unit name or payment number containing it.
        if (!filterField.getText().isEmpty()) {
            paymentsummaryQuery.setParameter("filter", "%" + filterField.getText() + "%");
        }
        // Adding to the observable list, emptied at the start, replaces the table rows in one
        // step.
        paymentsummaryList.addAll(paymentsummaryQuery.getResultList());        
    }

    /**
     * Returns true with no condition; performDelete still checks it before asking for
     * confirmation.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Returns true with no condition, so this form adds no check of its own before saving.
     */
    @Override
    protected boolean canSave() {
        return true;
    }

    /**
     * Rebuilds the detail table from the selected summary: the display list is cleared and
     * refilled from the summary's payment list, the first line is selected and scrolled into view,
     * and button and column states are refreshed. With no selection the detail table stays empty
     * and button states are not touched here. The base class's handling runs last.
     */
    @Override
    protected void rowSelectionChanged() {
        paymentList.clear();

        if (summaryTable.getSelectedRow() != -1) {
            paymentList.addAll(((Paymentsummary)fetchEntityFromList()).getPaymentList());
            if (!paymentList.isEmpty()) {
                paymentTable.setRowSelectionInterval(0, 0);
                paymentTable.scrollRectToVisible(paymentTable.getCellRect(0, 0, true));
            }
            updateButtonState();
        }
        super.rowSelectionChanged();
    }

    /**
     * Starts with Approve, Print and Edit off and, when a summary is selected, opens every detail
     * column. In NORMAL state it then enables buttons by status and rights, built as baseTitle
     * plus a suffix, and locks the detail columns again. For example, status 'N' with the Approve
     * and Edit rights enables both buttons. Status 'A' enables Edit only with "Edit Approved", and
     * Print needs only its right. Outside NORMAL state the columns stay open, and the type
     * listener then narrows the check columns.
     */
    private void updateButtonState() {
        approveButton.setEnabled(false);        
        printButton.setEnabled(false);
        editButton.setEnabled(false);
        if (summaryTable.getSelectedRow() != -1) {
            enableColumn(paymentTable, "Payment Type", true);
            enableColumn(paymentTable, "Paid Amount", true);            
            enableColumn(paymentTable, "Check No", true);       
            enableColumn(paymentTable, "Period", true);    
            enableColumn(paymentTable, "Bank Code", true);           
            enableColumn(paymentTable, "Deposit Date", true);  
            enableColumn(paymentTable, "Penalty", true);       
            final Paymentsummary r = (Paymentsummary) fetchEntityFromList();
            if (formState == BaseForm.FormState.NORMAL) {
                if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {                    
                    approveButton.setEnabled(true);
                }
                if (LoginInfo.hasRights(baseTitle + " - Print")) {
                    printButton.setEnabled(true);
                }
                // The two Edit checks split on status: 'A' needs the "Edit Approved" right, any
                // other status needs plain "Edit".
                if (r.getStatus() != 'A' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                    editButton.setEnabled(true);
                }
                if (r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                    editButton.setEnabled(true);
                }                
                // In NORMAL state the detail lines are read-only whatever the rights.
                enableColumn(paymentTable, "Payment Type", false);
                enableColumn(paymentTable, "Bank Code", false);
                enableColumn(paymentTable, "Check No", false);
                enableColumn(paymentTable, "Deposit Date", false);
                enableColumn(paymentTable, "Paid Amount", false);            
                enableColumn(paymentTable, "Penalty", false);       
                enableColumn(paymentTable, "Period", false);    

            }
        }
    }


    /**
     * Captures the selected detail row before the base edit runs and selects it again afterwards,
     * so the user stays on the same line. update() is called on the selected summary between the
     * two steps. With no detail selected, -1 is what gets passed back to selectRow.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        int row = paymentTable.getSelectedRow();

        super.performEdit(evt);
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        paymentsummary.update();
        selectRow(paymentTable, row);        
    }

    /**
     * Assigns a payment number only to a summary in ADD state, from generateSeries with prefix
     * "AR-"; an edited summary keeps its number.
     */
    @Override
    protected void customSave() {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        if (formState == BaseForm.FormState.ADD) {
            paymentsummary.setPaymentNo(generateSeries("AR-"));
        }
    }

    /**
     * Refreshes buttons and detail columns right after each state change, since both depend on
     * formState.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Deletes by marking the summary 'C' rather than removing it. After confirmation it begins a
     * transaction and refreshes and locks the selected summary. Each payment linked to a bill is
     * detached from that bill, whose paid amount is then recomputed, and is removed from the
     * display list, the entity manager and the summary. Payments with no bill remain in the
     * summary. The summary then gets update() and status 'C', and the transaction commits. The row
     * stays in the master table until the next filter run excludes it.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }

        if (canDelete()) {
            // The view row is converted to a model index so the sorted table maps to the right
            // summary.
            Paymentsummary o = paymentsummaryList.get(summaryTable.convertRowIndexToModel(summaryTable.getSelectedRow()));
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                entityManager.getTransaction().begin();
                // Replaces o with the refreshed, locked summary returned inside the new
                // transaction.
                o = (Paymentsummary) refreshAndLockEntity(o);
                for (int k=0; k<o.getPaymentList().size(); k++) {
                    // merge returns the managed copy of the payment, and every removal below uses
                    // that copy.
                    Payment p = entityManager.merge(o.getPaymentList().get(k));
                    if (p.getBillID() != null) {
                        // The payment leaves the bill's list before recomputePaidAmount, so the
                        // recomputed amount no longer counts it.
                        p.getBillID().getPaymentList().remove(p);
                        p.getBillID().recomputePaidAmount();
                        paymentList.remove(p);
                        entityManager.remove(p);
                        o.getPaymentList().remove(p);
                        // Removing from the list shifts later elements left, so k is stepped back.
                        // With [p0, p1] both billed: k=0 removes p0, k goes to -1 then back to 0,
                        // and p1 is handled at index 0 instead of being skipped.
                        k--;
                     }
                }
                o.update();
                // Status 'C' is what keeps this summary out of every later filter result.
                o.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record successfully deleted.");
            }
        }
    }
}
