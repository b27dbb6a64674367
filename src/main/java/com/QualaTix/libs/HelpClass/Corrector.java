package com.QualaTix.libs.HelpClass;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;

import com.QualaTix.R;
import com.QualaTix.libs.Complex.DataComplex;
import com.QualaTix.libs.Programm.DataProgramm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Corrector {

    public String getLongTime(Context context, int time){  // переводим секунды в часы, минуты и секунды  и выводим результа через String
        Resources res = context.getResources();
        // For example, 3725 seconds give 1 hour, 2 minutes and 5 seconds. A negative time gives
        // negative parts.
        int hour = time / 3600;
        int minut = (time % 3600 ) / 60;
        int second = time % 60;
        return String.format(res.getString(R.string.long_time), hour, minut, second);
    }

    public String getSmallTime(Context context, int time){  // переводим секунды в часы, минуты и секунды  и выводим результа через String
        Resources res = context.getResources();
        int hour = time / 3600;
        int minut = (time % 3600 ) / 60;
        int second = time % 60;
        return String.format(res.getString(R.string.small_time), hour, minut, second);
    }

    public String getTime(Context context, int time) {  // формируем строку из времени
        int hour = time / 3600;
        int minut = (time % 3600 ) / 60;
        int second = time % 60;
        // No zero padding here, so 65 seconds give "0 : 1 : 5".
        String time_str = hour + " : " + minut + " : " + second;
        return time_str;
    }

    public String getDoubleFreq(double item){  // Переводи в String частоту формата 0.0000, в нужный нам вид
         // Keeps at most four decimals and drops trailing zeros: 12.50000 gives "12.5" and 1.0
         // gives "1". The decimal separator follows the default locale.
         DecimalFormat df = new DecimalFormat("#.####");
         return  df.format(item);
    }

    // общее время на весь комплекс
    public int getTimeComplex(DataComplex dc, int _programmTime){

        // The count already includes the added program, and the time the pauses before it, so
        // the added program brings one pause when it is not the first.
        int _timePause = dc.getCount_program() > 1 ? dc.getPause_programm() : 0;  // пауза перед добавленной программой
        int _time = dc.getTime_complex() + _programmTime + _timePause; // общее время выполнения всего комплекса
        return (_time);
    }

   // перебираем программы и получаем общее время вместе с паузами между ними
   public int updateTimeComplex(ArrayList<DataProgramm> _dataProgramm, int _pause) {  // обновляем время работы Программы
        int time = 0;
        for (DataProgramm _program : _dataProgramm) {
            time += _program.getProgramm_time();
        }

        // Empty and single-program lists add no pause. For example, three programs of 60 seconds
        // with a pause of 5 give 190.
        if (_dataProgramm.size() > 1) {
            time += (_dataProgramm.size() - 1 ) * _pause;
        }
       return time;
    }

  // обновляем время работы частоты
  public int updateTimeFreq(int timeFreq, int count_freq){

      return timeFreq * count_freq;
  }

  // обновляем количество программ в главном меню
  public  int getComplexCountProgramm(DataComplex dc){
      // Returns one more than the stored count.
      return  dc.getCount_program() + 1;
  }


  // получаем массив значений времени для Spinera
    public String[] getNumberValues(Context context) {
        String[] number = context.getResources().getStringArray(R.array.TimeArrayString);
        return number;
    }

    // Определяем индекс, чтобы установить нужно значение paused в Spiner выбора паузы между циклами
    public int getSelectTimeIndex(Context context, int _pauseTime){
        int index = -1;
        int[] arrayInteger = context.getResources().getIntArray(R.array.TimeArrayInteger);   // массив значений, соответсвующих значениям из полученного массива
        for (int i = 0; i < arrayInteger.length; i++){
            if(arrayInteger[i] == _pauseTime ){
                index = i;
                break;
            }
        }
        if (index == -1){
            // Six is the fallback position when no entry equals _pauseTime. TimeArrayInteger needs
            // at least seven items for that index to exist.
            index = 6; // задаем значение по умолчанию
        }
        return index;
    }

    // получаем время выбранное в Спинере
    public int getTimeInArray(Context context, int index){
        // The index must lie within TimeArrayInteger, or ArrayIndexOutOfBoundsException is thrown.
        return  context.getResources().getIntArray(R.array.TimeArrayInteger)[index];
    }

// -------------------------------------------------------

    // Преоброзоваем int в массив  байт, начиная со старшего
   public static byte[] getBytes(int x) {
        // The unsigned shift keeps the sign bits of negative values: 0x01020304 gives {1, 2, 3,
        // 4}, and -1 gives four bytes of -1.
        byte[] result = new byte[4];
         result[0] = (byte) (x >>> 24);
         result[1] = (byte) (x >>> 16);
         result[2] = (byte) (x >>> 8);
         result[3] = (byte) x;

        return result;
    }

    // преоброзование массива byte (содержащий Signed int) в массив с Unsigned int
  public int[] byteToUnsignedInt(byte[] src){
      int[] i_src = new int[src.length] ;
     for (int i =0; i < src.length; i++){

         // Adding 256 gives the same value as src[i] & 0xFF: byte -1 becomes 255 and -128 becomes
         // 128.
         if (src[i] < 0 ){                   // если число отрицательное - прибавим 256, чтобы получить Unsigned
             i_src[i] = src[i] + 256;
         } else {
             i_src[i] = src[i];
         }
     }

     return i_src;
  }

  public int getImageId(Context context, String  imageName){           // ищем id - согласно имени нашей стрки.

        // getIdentifier returns 0 when no resource of that name exists.
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    public int getRawId(Context context, String soundName){ // ищем Идентификатор для нашего звукового файла

        return  context.getResources().getIdentifier(("raw/" + soundName), null, context.getPackageName());
    }

    public String short_name(int maxlength, String text ){  // уменьшаем количество символов

         // maxlength must be at least 3, or substring throws. The shortened result is exactly
         // maxlength long, e.g. 8 turns "Healing program" into "Heali...".
         if (text.length() > maxlength){
             String newtext = text.substring(0, maxlength -3) + "...";
             return newtext;
         }
        return text;
    }

    // по номеру позиции присваиваем значение нужного шима
    public int getShim(int position){

        int result = 0;
        // Positions 0 to 6 map to 7 down to 1; any other position gives 0.
        switch (position) {
            case 0: {
                result = 7;
                break;
            }
            case 1: {
                result = 6;
                break;
            }
            case 2: {
                result = 5;
                break;
            }
            case 3: {
                result = 4;
                break;
            }
            case 4: {
                result = 3;
                break;
            }
            case 5: {
                result = 2;
                break;
            }
            case 6: {
                result = 1;
                break;
            }
        }
        return result;
    }

    public int getPower(int position){  // по номеру позиции полученному из списка определяем мощность

            int result = 3;
            // Position 0 gives 0, position 1 gives 2, and every other position gives 3.
            switch (position) {
                case 0: {
                    result = 0;
                    break;
                }
                case 1: {
                    result = 2;
                    break;
                }
            }
            return result;
    }

    // Ищем позицию для шима, согласно значению этого шима
    public int setShimGallery(int shim){
        int result = 0;
        // For shims 1 to 7 this undoes getShim, e.g. getShim(2) is 5 and setShimGallery(5) is 2.
        // Shim 7 reaches position 0 through the default.
        switch (shim) {
            case 0: {
                result = 7;
                break;
            }
            case 1: {
                result = 6;
                break;
            }
            case 2: {
                result = 5;
                break;
            }
            case 3: {
                result = 4;
                break;
            }
            case 4: {
                result = 3;
                break;
            }
            case 5: {
                result = 2;
                break;
            }
            case 6: {
                result = 1;
                break;
            }
        }
        return result;
    }

    // Ищем позицию для Мощности, согласно значению самой мощности
    public int setPowerGallery(int power){

        int result = 2;
        // This inverts getPower: power 0 gives 0, power 2 gives 1, and power 3 or any other value
        // gives 2.
        switch (power) {
            case 0: {
                result = 0;
                break;
            }
            case 2: {
                result = 1;
                break;
            }

        }
        return result;
    }

    // Получаем ID нужного изображения для Шима, в зависимости от выбранной мощности.
    public int getShimImage(int power, int shim){

        int result = 0;
        int[] shim_power = {R.drawable.shim_10, R.drawable.shim_15, R.drawable.shim_20,
                R.drawable.shim_25, R.drawable.shim_30, R.drawable.shim_35, R.drawable.shim_40,
                R.drawable.shim_50};
        int[] shim_no_power = {R.drawable.shim_10_full, R.drawable.shim_15_full, R.drawable.shim_20_full,
                R.drawable.shim_25_full, R.drawable.shim_30_full, R.drawable.shim_35_full, R.drawable.shim_40_full,
                R.drawable.shim_50_full};
        int[] _shim;  // выбираем массив в зависимости от условия (мощность присутсвует - нет)
         // Any power above zero takes the "_full" images; zero or negative takes the plain ones.
         if (power > 0){
             _shim = shim_no_power;
         }else {
             _shim = shim_power;
         }
        // The image index is 7 minus shim, so shim 0 takes the last entry. Shims outside 0 to 7
        // give 0, which is no drawable.
        switch (shim) {
            case 0: {
                result = _shim[7];
                break;
            }
            case 1: {
                result = _shim[6];
                break;
            }
            case 2: {
                result = _shim[5];
                break;
            }
            case 3: {
                result = _shim[4];
                break;
            }
            case 4: {
                result = _shim[3];
                break;
            }
            case 5: {
                result = _shim[2];
                break;
            }
            case 6: {
                result = _shim[1];
                break;
            }
            case 7: {
                result = _shim[0];
                break;
            }
        }
        return result;
    }

    // Получаем id изображени для Мощности, согласно значению изображаемой мощности
    public int getPowerImage(int power){

        int result = 0;
        int[] _power = {R.drawable.icon_hand, R.drawable.low_radiation, R.drawable.strong_radiation};
            // Only the values getPower produces (0, 2 and 3) have images; 1 and anything else give
            // 0.
            switch (power) {
                case 0: {
                    result = _power[0];
                    break;
                }
                case 2: {
                    result = _power[1];
                    break;
                }

                case 3: {
                    result = _power[2];
                    break;
                }
            }
            return result;
    }

    // получем имя последней выбранной базы
    public String getDataBase(Context context) {
        Resources res = context.getResources();
        String name;

        SharedPreferences mSettings = context.getSharedPreferences(res.getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);

        if (mSettings.contains(res.getString(R.string.BASE_SELECT_NAME))) {   // проверяем есть ли в настройках куда хранится имена последней выбраной
                                                                                            // базы
            name = mSettings.getString(res.getString(R.string.BASE_SELECT_NAME), ""); //получаем имя последней выбранной базы данных

            // java.io.File collapses the doubled separators, so "//Base//" resolves like "/Base/".
            String new_path = Environment.getExternalStorageDirectory().getPath() +
                    "//Base//" + name;

            File file = new File(new_path); // файл по имени, полученному из настроек

            // A stored name is returned only while its file still exists under Base. Otherwise the
            // default name from R.string.data_base is used.
            if (file.exists()) {  // проверяем существует ли такой путь, если нет переходим дальше.
                return name;
            }
        }

        name = res.getString(R.string.data_base);
return name;
    }


    // устанавливаем выбранную базу: переименовываем нашу выбранную новую базу
    public String setDataBase(String name, Context context) {

        // The "Select_" prefix marks the chosen base on disk. The three-argument setDataBase later
        // strips it by length.
        String base_name = "Select_" + name;
        Resources res = context.getResources();

        // сохраняем в эту настройку нашу выбранную базу
        SharedPreferences mSettings = context.getSharedPreferences(res.getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(res.getString(R.string.BASE_SELECT_NAME), base_name);
        editor.commit();


        // переименование базы  - где  name - старое имя фалла;
        String path = Environment.getExternalStorageDirectory().getPath() +
                "//Base//" + name;

        // где new_nam - новое имя для файла;
        String new_path = Environment.getExternalStorageDirectory().getPath() +
                "//Base//" + base_name;

        File file = new File(path);
        File new_file = new File(new_path);

        // renameTo returns false when the move does not happen. Callers then get back the
        // unprefixed name, although the preference already holds the prefixed one.
        if (!file.renameTo(new_file)) {
         base_name = name;
        }
       return base_name;
    }

    // Снимает атрибут "Select" с базы, до того, как другая база получит его.

    /*
        С помощью имени передаем базу ,которой нужно добавить "Select"   и старое имя для базы у которой мы "удаляем Select"
     */

    public void setDataBase(String new_select, String old_select, Context context) {

        String base_name = "Select_" + new_select;  // формируем имя базы у которой нужно добавить "Select"
        // Removes the first seven characters, the length of "Select_", so old_select must begin
        // with that prefix. A name shorter than seven characters throws
        // StringIndexOutOfBoundsException.
        String base_old_name = old_select.substring(7); // отрезаем от старого имени "Select_"
        Resources res = context.getResources();

        // сохраняем в настройках имя выбранной базы
        SharedPreferences mSettings = context.getSharedPreferences(res.getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(res.getString(R.string.BASE_SELECT_NAME), base_name);
        editor.commit();

        String old_new_select_path = Environment.getExternalStorageDirectory().getPath() +
                "//Base//" + new_select; // текущее имя базы, которой нужно добавить "Select"

        String new_select_path = Environment.getExternalStorageDirectory().getPath() +
                "//Base//" + base_name; // новое имя базы  "Select"
        // старое имя базы у которой нужно снять "Select"
        String old_select_path = Environment.getExternalStorageDirectory().getPath() +
                "//Base//" + old_select;

        String old_select_new_path = Environment.getExternalStorageDirectory().getPath() +
                "//Base//" + base_old_name; // новое имя базы у которой "Select снят"


        File old_select_file = new File(old_new_select_path); // база, которой добавляем "Select"
        File new_select_file = new File(new_select_path); // новое имя для базы у которой появился "Select"
        File old_select_name_file = new File(old_select_path); // база, у которой удаляем "Select"
        File old_new_name_file = new File(old_select_new_path); // новое имя для базы у которой "Select снят"

        // переименовали наш файл
        if (!old_select_file.renameTo(new_select_file)) { // новая выбранная база получила обозначение "Select"
            // The new base could not take the mark, so the old one keeps it and stays selected.
            editor.putString(res.getString(R.string.BASE_SELECT_NAME), old_select);
            editor.commit();
            return;
        }
        old_select_name_file.renameTo(old_new_name_file);  // здесь мы убираем обозначение "Select" у старой базы


    }
    // Получаем расширение файла
    public  String getExtension(String name){
        // The dot is escaped because split takes a regular expression. "a.tar.gz" gives "gz"; a
        // name without a dot, or one ending in a dot, gives "".
        String[] str = name.split("\\."); // преобразуем в массив имя файла по частям разделенное точкой "."
        String extension = "";

        if (str.length > 1){
            extension = str[str.length - 1];
        }
        return  extension;
    }

    // делаем бекап базы данных. Передаем два значения путь к базе и её имя.
    public  void back_up_base(String base_path, String base_name) throws IOException {

        String back_up_name = "back_up_";
        String back_up_path = Environment.getExternalStorageDirectory().getPath() + "//Base//Backup//";

        // mkdir creates only the last level, so Base must already exist.
        File back_up_file = new File(back_up_path); // создаем папку по указанному пути, если же она не создана
        if (!back_up_file.exists()){
            back_up_file.mkdir();
        }


        String outFileName = back_up_path + back_up_name + base_name;
        // An existing backup with the same name is overwritten. Both streams are closed on an
        // error too.
        try (InputStream externalDbStream = new FileInputStream(base_path);
             OutputStream localDbStream = new FileOutputStream(outFileName)) {

            // Копируем данные
            byte[] buffer = new byte[1024];
            int bytesRead;

            // read returns -1 at end of file, which ends the copy.
            while ((bytesRead = externalDbStream.read(buffer)) > 0) {
                localDbStream.write(buffer, 0, bytesRead);
            }
        }

    }

   // получаем список файлов из папки "Base"  , для проверки базы
  public ArrayList<String> getFileDirectorInBase(){

        ArrayList<String> file_name = new ArrayList<>();

        String path = Environment.getExternalStorageDirectory().getPath() + "//Base" ;
        File file_director = new File(path);

        File[] files = file_director.listFiles();
        // listFiles returns null when the path is missing, is not a directory, or cannot be read.
        if (files == null) { // папки нет или она недоступна
            return file_name;
        }

        for (File file : files){
            if (!file.isDirectory()){   // проеренны не  дерикотрии ли, если нет ,то
                file_name.add(file.getName());
            }
        }
        return file_name;
    }

    public boolean getSelectBase(){

        String find_name = "Select";

        ArrayList<String> file_name = getFileDirectorInBase();

        for (String name : file_name){
            // The match is case-sensitive and may occur anywhere in the name, not only as a
            // prefix.
            if(name.contains(find_name)){
                return true;
            }
        }
        return false;
    }

    public String getSelectBaseName() {
        ArrayList<String> file_name = getFileDirectorInBase();
        String find_name = "Select";

        // Returns the first match in listFiles order, which is not sorted.
        for (String name : file_name) {
            if (name.contains(find_name)) {
                return name;
            }
        }
        // An empty string means no file carries "Select".
        return "";
    }

}
