// Stand-in for the F.C.I. server document: it checks manifest files, builds the errors and
// warnings report, and registers manifests in memory. Settings: fci-server.properties.
package un.asyfci.fci.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.events.NotifyEvent;

public class DS_FCI implements Document.Server {
    private static final Properties SETTINGS = settings();
    /** The manifests registered in this run: office, voyage, date, master waybill, coloader. */
    private static final Set<String> REGISTERED = new HashSet<>();

    @Override
    public DataSet middleEvent(int id, DataSet source) throws Exception {
        if (id == 1033) {
            return report(source);
        }
        if (id != 1027 && id != 1035) {
            throw new IllegalArgumentException("Unknown event " + id);
        }
        return check((byte[]) source.de("FLE").getContent(), Boolean.TRUE.equals(source.de("FLE2").getContent()),
                id == 1035);
    }

    /** Checks the file again, then registers the manifest and notifies 1032 once per waybill. */
    @Override
    public DataSet finalAction(String name, DataSet document, Consumer<NotifyEvent> notifier) throws Exception {
        boolean degroupage = "Degroupage Integration".equals(name);
        byte[] file = (byte[]) (degroupage ? document.ds("FLE2").de("FLE2") : document.ds("FLE").de("FLE")).getContent();
        DataSet checked = check(file, degroupage, "Coloader Integration".equals(name));
        if (checked.ds("ERR") != null) {
            return checked;
        }
        DataSet ide = checked.ds("RES").ds("IDE");
        DataSet gen = checked.ds("RES").ds("GEN");
        Object office = ide.ds("CUO").de("COD").getContent();
        Object voyage = ide.de("VOY").getContent();
        Object date = ide.de("DAT").getContent();
        if (!REGISTERED.add(List.of(office, voyage, date, ide.de("REF2").getString(""),
                gen.de("Coloader").getString("")).toString())) {
            return errors(List.of("Manifest already registered"));
        }
        for (int i = 0; i < gen.ds("TOT").de("BOL").getInt(0); i++) {
            notifier.accept(new NotifyEvent(this, 1032));
        }
        DataSet result = new DataSet();
        DataSet criteria = result.addSet("CRITERIA");
        DataSet criteriaIde = criteria.addSet("IDE");
        put(criteriaIde.addSet("CUO"), "COD", office);
        put(criteriaIde, "VOY", voyage);
        put(criteriaIde, "DAT", date);
        for (DataSet keys : List.of(result.addSet("keys"), criteria.addSet("keys"))) {
            put(keys, "CUO", office);
            put(keys, "VOY", voyage);
            put(keys, "DAT", date);
            put(keys, "NBR", REGISTERED.size());
        }
        return result;
    }

    /** ERR with an authorization code or the file's errors, else RES with its figures. */
    private static DataSet check(byte[] file, boolean degroupage, boolean coloader) throws IOException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InflaterInputStream(new ByteArrayInputStream(file))).getDocumentElement();
        } catch (SAXException | javax.xml.parsers.ParserConfigurationException e) {
            return errors(List.of("The file is not well-formed XML: " + e.getMessage()));
        }
        String office = text(root, "Office");
        String[][] authorizations = { { "offices", office, "Customs_office_code" },
            { "agents", text(root, "Agent"), "Shipping_Agent_code" },
            { "carriers", text(root, "Carrier"), "Carrier_code" } };
        for (String[] authorization : authorizations) {
            if (!authorization[1].isEmpty()
                    && !List.of(SETTINGS.getProperty(authorization[0], "").split("\\s*,\\s*")).contains(authorization[1])) {
                return errors(List.of(authorization[2]));
            }
        }

        List<String> errors = new ArrayList<>();
        String voyage = text(root, "Voyage");
        if (office.isEmpty()) {
            errors.add("The customs office is missing");
        }
        if (voyage.isEmpty()) {
            errors.add("The voyage number is missing");
        }
        Date departure = null;
        try {
            departure = Date.from(LocalDate.parse(text(root, "DepartureDate")).atStartOfDay(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException e) {
            errors.add("The departure date is missing or not in the form yyyy-MM-dd");
        }
        List<Element> waybills = children(root, "Waybill");
        if (waybills.isEmpty()) {
            errors.add("The manifest has no waybill");
        }

        ArrayList<String> warnings = new ArrayList<>();
        Set<String> references = new HashSet<>();
        Set<String> coloaders = new HashSet<>();
        int packages = 0;
        int containers = 0;
        int vehicles = 0;
        double mass = 0;
        for (Element waybill : waybills) {
            String reference = text(waybill, "Reference");
            if (reference.isEmpty()) {
                errors.add("A waybill has no reference");
            } else if (!references.add(reference)) {
                errors.add("Waybill " + reference + " is repeated");
            }
            double waybillPackages = number(waybill, "Packages", "Waybill " + reference, errors);
            if (waybillPackages == 0) {
                warnings.add("Waybill " + reference + " has no packages");
            }
            packages += (int) waybillPackages;
            mass += number(waybill, "GrossMass", "Waybill " + reference, errors);
            containers += children(waybill, "Container").size();
            vehicles += children(waybill, "Vehicle").size();
            if (!text(waybill, "Coloader").isEmpty()) {
                coloaders.add(text(waybill, "Coloader"));
            }
        }

        String master = text(root, "MasterWaybill");
        double masterPackages = 0;
        double masterMass = 0;
        if (degroupage) {
            if (master.isEmpty()) {
                errors.add("The master waybill is missing");
            }
            masterPackages = number(root, "MasterPackages", "The master waybill", errors);
            masterMass = number(root, "MasterGrossMass", "The master waybill", errors);
            if (packages != masterPackages) {
                warnings.add("The waybills hold " + packages + " packages, the master waybill " + (int) masterPackages);
            }
            if (Math.abs(mass - masterMass) > 0.001) {
                warnings.add("The waybills weigh " + mass + ", the master waybill " + masterMass);
            }
        }
        String coloaderCode = text(root, "Coloader");
        if (coloader && coloaderCode.isEmpty()) {
            errors.add("The coloader code is missing");
        }
        if (!errors.isEmpty()) {
            return errors(errors);
        }

        DataSet result = new DataSet();
        DataSet res = result.addSet("RES", "WRN");
        DataSet ide = res.addSet("IDE", "REF2", "PCK", "GRS");
        put(ide.addSet("CUO"), "COD", office);
        put(ide, "VOY", voyage);
        put(ide, "DAT", departure);
        if (degroupage) {
            put(ide, "REF2", master);
            put(ide, "PCK", (int) masterPackages);
            put(ide, "GRS", masterMass);
        }
        DataSet gen = res.addSet("GEN");
        put(gen, "Coloader", coloaderCode.isEmpty() ? null : coloaderCode);
        DataSet tot = gen.addSet("TOT");
        put(tot, "BOL", waybills.size());
        put(tot, "PCK", packages);
        put(tot, "CTN", containers);
        put(tot, "VEH", vehicles);
        put(tot, "GRS", mass);
        put(tot, "PRG", waybills.size());
        put(tot, "Coloader", coloaders.size());
        put(res, "WRN", warnings.isEmpty() ? null : warnings);
        return result;
    }

    /** A PDF titled with the file name that lists each non-empty list, zipped under PDF. */
    private static DataSet report(DataSet source) throws IOException {
        List<String> lines = new ArrayList<>(List.of("Errors and warnings of " + source.de("NAM").getString(""), ""));
        String[][] lists = { { "ERR", "Errors" }, { "ERR_AW", "Other errors" }, { "WRN", "Warnings" },
            { "ERRORS", "Generation errors" } };
        for (String[] list : lists) {
            Object content = source.de(list[0]).getContent();
            Collection<?> items = content instanceof Collection ? (Collection<?>) content
                    : content == null ? List.of() : List.of(content);
            if (!items.isEmpty()) {
                lines.add(list[1]);
                items.forEach(item -> lines.add("  - " + item));
                lines.add("");
            }
        }
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDPageContentStream page = null;
            float y = 0;
            for (String line : lines) {
                for (int start = 0; start == 0 || start < line.length(); start += 95) {
                    if (page == null || y < 50) {
                        if (page != null) {
                            page.close();
                        }
                        PDPage next = new PDPage();
                        document.addPage(next);
                        page = new PDPageContentStream(document, next);
                        page.setFont(font, 11);
                        y = 750;
                    }
                    page.beginText();
                    page.newLineAtOffset(50, y);
                    page.showText(line.substring(start, Math.min(line.length(), start + 95)));
                    page.endText();
                    y -= 15;
                }
            }
            page.close();
            document.save(pdf);
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("report.pdf"));
            zip.write(pdf.toByteArray());
        }
        DataSet result = new DataSet();
        put(result, "PDF", zipped.toByteArray());
        return result;
    }

    private static DataSet errors(List<String> messages) {
        DataSet result = new DataSet();
        DataSet err = result.addSet("ERR");
        put(err, "ERR", new ArrayList<>(messages));
        put(err, "NBR", messages.size());
        return result;
    }

    /** The number in the child element; an error and 0 where it holds none. */
    private static double number(Element parent, String tag, String owner, List<String> errors) {
        try {
            return Double.parseDouble(text(parent, tag));
        } catch (NumberFormatException e) {
            errors.add(owner + ": " + tag + " is not a number");
            return 0;
        }
    }

    private static String text(Element parent, String tag) {
        List<Element> found = children(parent, tag);
        return found.isEmpty() ? "" : found.get(0).getTextContent().trim();
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> found = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && tag.equals(child.getNodeName())) {
                found.add((Element) child);
            }
        }
        return found;
    }

    private static void put(DataSet set, String name, Object value) {
        set.add(name).tryToSetContent(value);
    }

    private static Properties settings() {
        Properties settings = new Properties();
        try (InputStream in = DS_FCI.class.getResourceAsStream("/fci-server.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return settings;
    }
}
