/*
 * Shows one Company in a form of six text fields and a status combo box, each tied by a read-write
 * Beans Binding to a path under the company property of a private EntityContainer. The constructor
 * builds and binds the controls, then passes the text fields to inherited BasePanel registration
 * methods. Callers then swap the record with setEntity and read it back with getEntity. The
 * bindings observe the container, so replacing its company refreshes every control, and edits in
 * the controls are written back into that Company.
 */
package panel;

import entity.Company;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

public class CompanyPanel extends BasePanel
{
	private JTextField address1Field;
	private JTextField address2Field;
	private JTextField companyCodeField;
	private JTextField companyNameField;
	private JTextField detail1Field;
	private JTextField detail2Field;
	/**
	 * Binding source for every control; the panel keeps its Company only here, not in a field of
	 * its own.
	 */
	private EntityContainer entityContainer;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JComboBox statusField;
	/**
	 * Collects all seven bindings so that one bind() call at the end of initComponents activates
	 * them together.
	 */
	private BindingGroup bindingGroup;

	public CompanyPanel()
	{
		// initComponents must run first, because the registration calls below take the field
		// objects it creates and would otherwise receive null.
		initComponents();
		// The code field is registered only for adding, while the other text fields are registered
		// for all edits; statusField is passed to neither method.
		addBaseEditableOnAdd(companyCodeField);
		addBaseEditableAlways(companyNameField);
		addBaseEditableAlways(address1Field);
		addBaseEditableAlways(address2Field);
		addBaseEditableAlways(detail1Field);
		addBaseEditableAlways(detail2Field);
	}

	/**
	 * Returns whatever Company the container holds, including any edits the bindings have written
	 * into it; this is null until setEntity has been called.
	 */
	@Override
	public Object getEntity() {
		return entityContainer.getCompany();
	}

	/**
	 * The cast makes a non-Company argument throw ClassCastException, while null passes through
	 * and clears the bound controls. The container fires a company change event, and the bindings
	 * use it to re-read every path.
	 */
	@Override
	public void setEntity(Object entity) {
		entityContainer.setCompany((Company) entity);
	}

	private void initComponents()
	{
		bindingGroup = new BindingGroup();
		entityContainer = new EntityContainer();
		companyCodeField = new JTextField();
		jLabel6 = new JLabel();
		statusField = new JComboBox<>();
		jLabel1 = new JLabel();
		address1Field = new JTextField();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		companyNameField = new JTextField();
		detail1Field = new JTextField();
		detail2Field = new JTextField();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		address2Field = new JTextField();
		jLabel7 = new JLabel();
		// Every control is created disabled.
		companyCodeField.setEnabled(false);
		companyCodeField.setName("companyCodeField");
		// The EL path reads company.companyCode through the container, so the binding follows
		// whichever Company is currently set. A null code displays as a single space, unlike
		// address1, which uses the empty string, and the other fields, which use null.
		Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${company.companyCode}"), companyCodeField, BeanProperty.create("text"), "companyCodeFieldText");
		binding.setSourceNullValue(" ");
		binding.setSourceUnreadableValue(null);
		bindingGroup.addBinding(binding);

		jLabel6.setText("Status:");
		jLabel6.setName("jLabel6");
		// The inherited statusConverter supplies the combo model here and also serves below as the
		// converter between the stored status and the selected item.
		statusField.setModel(statusConverter.getModel());
		statusField.setEnabled(false);
		statusField.setName("statusField");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${company.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
		binding.setSourceNullValue(null);
		binding.setSourceUnreadableValue(null);
		binding.setConverter(statusConverter);
		bindingGroup.addBinding(binding);

		jLabel1.setText("Code:");
		jLabel1.setName("jLabel1");
		address1Field.setEnabled(false);
		address1Field.setName("address1Field");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${company.address1}"), address1Field, BeanProperty.create("text"), "address1FieldText");
		// For address1, both a null value and an unreadable path display as an empty string.
		binding.setSourceNullValue("");
		binding.setSourceUnreadableValue("");
		bindingGroup.addBinding(binding);

		jLabel2.setText("Name:");
		jLabel2.setName("jLabel2");
		jLabel3.setText("Address 1:");
		jLabel3.setName("jLabel3");
		companyNameField.setEnabled(false);
		companyNameField.setName("companyNameField");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${company.companyName}"), companyNameField, BeanProperty.create("text"), "companyNameFieldText");
		// Null here reaches the field as null text, which a JTextField shows as empty.
		binding.setSourceNullValue(null);
		binding.setSourceUnreadableValue(null);
		bindingGroup.addBinding(binding);

		detail1Field.setEnabled(false);
		detail1Field.setName("detail1Field");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${company.detail1}"), detail1Field, BeanProperty.create("text"), "detail1FieldText");
		binding.setSourceNullValue(null);
		binding.setSourceUnreadableValue(null);
		bindingGroup.addBinding(binding);

		detail2Field.setEnabled(false);
		detail2Field.setName("detail2Field");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${company.detail2}"), detail2Field, BeanProperty.create("text"), "detail2FieldText");
		binding.setSourceNullValue(null);
		binding.setSourceUnreadableValue(null);
		bindingGroup.addBinding(binding);

		jLabel4.setText("Detail1:");
		jLabel4.setName("jLabel4");
		jLabel5.setText("Detail2:");
		jLabel5.setName("jLabel5");
		address2Field.setEnabled(false);
		address2Field.setName("address2Field");
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${company.address2}"), address2Field, BeanProperty.create("text"), "address2FieldText");
		binding.setSourceNullValue(null);
		binding.setSourceUnreadableValue(null);
		bindingGroup.addBinding(binding);

		jLabel7.setText("Address 2:");
		jLabel7.setName("jLabel7");

		// Horizontally, a 12-pixel left gap is followed by a column of right-aligned labels, then
		// a column of controls, then the container gap. The 446 preferred width with an unbounded
		// maximum lets the control column stretch with the panel.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(12, 12, 12)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jLabel2)
					.addComponent(jLabel1)
					.addComponent(jLabel3)
					.addComponent(jLabel6)
					.addComponent(jLabel4)
					.addComponent(jLabel5)
					.addComponent(jLabel7))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(statusField, 0, 446, Short.MAX_VALUE)
					.addComponent(address1Field, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
					.addComponent(companyCodeField, GroupLayout.Alignment.TRAILING)
					.addComponent(companyNameField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
					.addComponent(detail1Field)
					.addComponent(detail2Field)
					.addComponent(address2Field))
				.addContainerGap())
		);
		// Vertically, the rows run Code, Name, Address 1, Address 2, Detail1, Detail2, Status,
		// with each label baseline-aligned to its control. The final gap grows without limit, so
		// extra height collects below the last row.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(companyCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel1))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(jLabel2)
					.addComponent(companyNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(address1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel3))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(address2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel7))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(detail1Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel4))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(detail2Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel5))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel6))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// Bindings do nothing until bound, so this runs after all of them are added; with no
		// company set yet, each control takes its configured fallback value.
		bindingGroup.bind();
	}
}
