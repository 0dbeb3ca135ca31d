/*
 * Chooses the interface language and opens language-specific resources. init must run first: it
 * loads the locale configuration into shared Properties, reads or creates the user settings file,
 * then takes the language of V352A21.locale, replacing it with the configured locale's language
 * when that appears in the configured language list. current reads the configuration for the
 * chosen language; openStream picks a localized resource from V352A21.locale.
 */
package unnamed;

import b21client.V352A21;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

public final class PlatformCode {
  private static String language = Constants.empty;
  private static Properties properties;

  public static final void init() {
    try {
      InputStream stream = Resources.openResource(Constants.localeConfigResource);
      properties = new Properties();
      properties.load(stream);
      stream.close();
    }
    catch (Exception exception) {
      ErrorLogger.info(Constants.localeConfigErrorMessage);
      // Nothing here works without the locale configuration, so the process exits with status 1.
      System.exit(1);
    }
    InputStream inputStream;
    Properties props;
    try {
      Properties config;
      inputStream = Resources.openInput(Constants.userSettingsFile);
      config = new Properties();
      try {
        config.load(inputStream);
      } finally {
        inputStream.close();
      }
      language = config.getProperty(Constants.languageKey);
    }
    catch (Exception exception) {
      // no user settings yet: write a fresh file
      ErrorLogger.info(Constants.userSettingsMissingMessage);
      // The new settings file stores languageKey with Constants.empty as its value; a failure to
      // write it is only logged.
      language = Constants.empty;
      props = new Properties();
      props.put(Constants.languageKey, language);
      try {
        OutputStream outputStream;
        outputStream = Resources.openOutput(Constants.userSettingsFile);
        props.save(outputStream, Constants.userSettingsComment);
        outputStream.close();
      }
      catch (Exception ex) {
        ErrorLogger.log(Constants.userSettingsWriteErrorMessage, ex);
      }
    }
    language = V352A21.locale.getLanguage();
    Locale available = Resources.parseLocale(properties.getProperty(new StringBuilder().append(Constants.localeKeyPrefix).append(language).toString()));
    String list = properties.getProperty(Constants.languagesKey);
    // The languagesKey entry must exist: a null list makes the StringTokenizer constructor throw,
    // and nothing here catches it.
    StringTokenizer split = new StringTokenizer(list, Constants.languageDelimiters);
    ArrayList langList = new ArrayList();
    while (split.hasMoreTokens()) {
      langList.add(split.nextToken());
    }
    String[] langArr = new String[langList.size()];
    for (int i = 0; i < langArr.length; ++i) {
      langArr[i] = (String) langList.get(i);
    }
    if (langList.contains(available.getLanguage())) {
      language = available.getLanguage();
    }
  }

  public static final int current() {
    // Reads the fontSizeKeyPrefix entry for the chosen language; a missing or non-numeric entry,
    // or init not having run, falls back to 1.
    try {
      return Integer.parseInt(properties.getProperty(new StringBuilder().append(Constants.fontSizeKeyPrefix).append(language).toString()));
    }
    catch (Exception ignored) {
      return 1;
    }
  }

  public static final InputStream openStream(String resourceName) {
    String baseName = resourceName;
    String extension = Constants.empty;
    // Splits at the last dot: "help.html" gives base "help" and extension ".html"; without a dot
    // the extension stays Constants.empty.
    if (baseName.indexOf('.') >= 0) {
      baseName = resourceName.substring(0, resourceName.lastIndexOf('.'));
      extension = resourceName.substring(resourceName.lastIndexOf('.'));
    }
    String locLang = V352A21.locale.getLanguage().toLowerCase();
    // The default language adds no suffix; any other inserts languageSuffixPrefix plus its
    // lowercase code before the extension, and a missing localized file falls back to the plain
    // name.
    locLang = locLang.equals(Constants.defaultLanguage) ? Constants.empty : new StringBuilder().append(Constants.languageSuffixPrefix).append(locLang).toString();
    String finalName = new StringBuilder().append(baseName).append(locLang).append(extension).toString();
    if (!Resources.resourceExists(finalName)) {
      finalName = new StringBuilder().append(baseName).append(extension).toString();
    }
    return Resources.openResource(finalName);
  }
}
