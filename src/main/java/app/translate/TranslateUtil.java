/*
 * Helpers for the translation screens: they keep a source spinner and a target spinner from
 * showing the same entry, restore saved or locale-based language choices, and build labels and
 * output paths for translated files. The spinner code treats positions 0, 1 and 2 as ko, en and
 * ja, which is the order the saved-code switches use. Saved choices come from Config, where "none"
 * means nothing was saved. The output directory is static state, set through setOutputDir and read
 * through getOutputDir.
 */
package app.translate;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.FileUtil;

import java.util.Arrays;
import java.util.Locale;

public class TranslateUtil {

    /**
     * Null until setOutputDir is called; all callers share it.
     */
    private static String outputDir;

    /**
     * Each listener replaces any listener already set on its spinner, so attach them once per
     * spinner pair.
     */
    public static void syncSpinners(Context context, Spinner first, Spinner second) {
        first.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a collision is handled. After the reset the two positions differ, so any
                // listener calls that these setSelection calls trigger find nothing to change.
                if (first.getSelectedItemPosition() == second.getSelectedItemPosition()) {
                    // 자동 변경 (반대쪽 선택)
                    int sourcePos = first.getSelectedItemPosition();
                    switch (sourcePos) {
                        // Example: the first spinner moves to 2 while the second is on 2, so the
                        // second drops to 0. A position above 2 falls to default, which resets the
                        // spinners to 0 and 1.
                        case 0: default: first.setSelection(0); second.setSelection(1); break;
                        case 1: first.setSelection(1); second.setSelection(0); break;
                        case 2: first.setSelection(2); second.setSelection(0); break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        second.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirror of the first listener: the spinner that just changed keeps its position
                // and the first spinner moves. For example, both on 0 sends the first spinner to
                // 1, and a position above 2 sets the first to 1 and the second to 0.
                if (second.getSelectedItemPosition() == first.getSelectedItemPosition()) {
                    // 자동 변경 (반대쪽 선택)
                    int sourcePos = second.getSelectedItemPosition();
                    switch (sourcePos) {
                        case 0: default: first.setSelection(1); second.setSelection(0); break;
                        case 1: first.setSelection(0); second.setSelection(1); break;
                        case 2: first.setSelection(0); second.setSelection(2); break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Sets only the target spinner. For a saved code, ko, en and ja map to positions 0, 1 and 2,
     * and any other saved string selects 1.
     */
    public static void selectResultLanguage(Context context, Spinner spinnerTargetLang) {
        String result = Config.sharedInstance().getSaveTranslateResultLanguage(context);
        if (result.equals("none")) {
            // Without a saved choice, the target is the opposite of the phone language
            String phoneLang = Locale.getDefault().getLanguage();
            switch (phoneLang){
                // Example: a Korean phone selects 1 (en); English and Japanese phones select 0
                // (ko); any other language selects 1.
                case "ko":
                    spinnerTargetLang.setSelection(1);
                    break;
                case "en":
                    spinnerTargetLang.setSelection(0);
                    break;
                case "ja":
                    spinnerTargetLang.setSelection(0);
                    break;
                default:
                    spinnerTargetLang.setSelection(1);
                    break;
            }
        }else{
            switch (result){
                case "ko":
                    spinnerTargetLang.setSelection(0);
                    break;
                case "en":
                    spinnerTargetLang.setSelection(1);
                    break;
                case "ja":
                    spinnerTargetLang.setSelection(2);
                    break;
                default:
                    spinnerTargetLang.setSelection(1);
                    break;
            }
        }
    }

    /**
     * Sets both spinners in one of three ways: from the phone language when no source was saved;
     * from the saved source plus a paired target when only the source was saved; or from both
     * saved values.
     */
    public static void selectSourceLanguage(Context context, Spinner spinnerSourceLang, Spinner spinnerTargetLang) {
        String source = Config.sharedInstance().getSaveTranslateSourceLanguage(context);
        if (source.equals("none")) {
            String phoneLang = Locale.getDefault().getLanguage();
            switch (phoneLang){
                case "ko":
                    spinnerSourceLang.setSelection(0);
                    spinnerTargetLang.setSelection(1);
                    break;
                case "en":
                    spinnerSourceLang.setSelection(1);
                    spinnerTargetLang.setSelection(0);
                    break;
                case "ja":
                    // A Japanese phone gets a ja source and a ko target; unknown locales fall back
                    // to ko to en, the same as the ko case.
                    spinnerSourceLang.setSelection(2);
                    spinnerTargetLang.setSelection(0);
                    break;
                default:
                    spinnerSourceLang.setSelection(0);
                    spinnerTargetLang.setSelection(1);
                    break;
            }
        }else{
            String result = Config.sharedInstance().getSaveTranslateResultLanguage(context);
            if (result.equals("none")) {
                // Same pairs as the phone-language switch, but keyed by the saved source code.
                switch (source){
                    case "ko":
                        spinnerSourceLang.setSelection(0);
                        spinnerTargetLang.setSelection(1);
                        break;
                    case "en":
                        spinnerSourceLang.setSelection(1);
                        spinnerTargetLang.setSelection(0);
                        break;
                    case "ja":
                        spinnerSourceLang.setSelection(2);
                        spinnerTargetLang.setSelection(0);
                        break;
                    default:
                        spinnerSourceLang.setSelection(0);
                        spinnerTargetLang.setSelection(1);
                        break;
                }
                String targetLang = spinnerTargetLang.getSelectedItem().toString();

            }else{
                switch (source){
                    case "ko":
                        spinnerSourceLang.setSelection(0);
                        break;
                    case "en":
                        spinnerSourceLang.setSelection(1);
                        break;
                    case "ja":
                        spinnerSourceLang.setSelection(2);
                        break;
                    default:
                        spinnerSourceLang.setSelection(0);
                        break;
                }
                // Unlike selectResultLanguage, an unrecognised saved target here selects 0. Source
                // and target are set independently, so equal saved codes put both spinners on the
                // same position.
                switch (result){
                    case "ko":
                        spinnerTargetLang.setSelection(0);
                        break;
                    case "en":
                        spinnerTargetLang.setSelection(1);
                        break;
                    case "ja":
                        spinnerTargetLang.setSelection(2);
                        break;
                    default:
                        spinnerTargetLang.setSelection(0);
                        break;
                }

            }
        }
    }

    /**
     * Any code other than ja and en gets the Korean label; a null code throws NullPointerException
     * in the string switch.
     */
    public static String getTranslatedLabel(String targetLang) {
        switch (targetLang) {
            case "ja":
                return "翻訳済み";
            case "en":
                return "Translated";
            default:
                return "번역됨";
        }
    }

    public static String getOutputDir() {
        return outputDir;
    }

    /**
     * The name is lowercased first, so "Report.DOCX" matches; a null name throws
     * NullPointerException.
     */
    public static boolean isSupportedFile(String fileName) {
        String extension = FileUtil.getExtension(fileName.toLowerCase());
        return Arrays.asList(TranslateRequest.SUPPORTED_EXTENSIONS).contains(extension);
    }

    public static void resetOutput(String originalOutputPath) {
    }

    /**
     * Example: target "en" and "report.pdf" give the public translate directory followed by
     * "(Translated) report.docx". A name whose extension FileUtil reports as pdf or PDF is renamed
     * to .docx; other names are kept. An empty target leaves the prefix empty.
     */
    public static String buildOutputPath(String translatedTargetLang, String originalFileName) {
        // Without a file name only the prefix is returned
        String translatedPath = "";
        if (!CmmStringUtil.nullCheck(translatedTargetLang, "").isEmpty()){
            translatedPath = getTranslatedPrefix(translatedTargetLang);
        }
        if (!CmmStringUtil.nullCheck(originalFileName, "").isEmpty()){
            String translatedFileName = ("PDF".equals(FileUtil.getExtension(originalFileName)) || "pdf".equals(FileUtil.getExtension(originalFileName))) ? originalFileName.replace(".pdf", ".docx").replace(".PDF", ".docx") : originalFileName;
            translatedPath = FileUtil.getPublicTranslateFilesDir() + translatedPath + translatedFileName;
        }
        return translatedPath;
    }

    /**
     * Returns the getTranslatedLabel text in parentheses with a trailing space, ready to put in
     * front of a file name; unknown codes get the Korean prefix.
     */
    public static String getTranslatedPrefix(String targetLang) {
        String translatedPrefix = "";
        String log = "translatedTargetLang: targetLang = " + targetLang;
        switch (targetLang) {
            case "ja":
                translatedPrefix = "(翻訳済み) ";
                break;
            case "en":
                translatedPrefix = "(Translated) ";
                break;
            default:
                translatedPrefix = "(번역됨) ";
                break;
        }
        return translatedPrefix;
    }

    public static void setOutputDir(String outputDir) {
        TranslateUtil.outputDir = outputDir;
    }
}
